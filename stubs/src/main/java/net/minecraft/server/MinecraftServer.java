// Stand-in for Minecraft's MinecraftServer: a seed, the flat overworld and one level for each
// data/<namespace>/dimension/<name>.json on the classpath, whose generator is decoded by the codec
// registered under its type; each tick ticks every level between Forge's start and end server tick events.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.Resource;
import io.github.classgraph.ScanResult;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistry;

public class MinecraftServer {
    private final long seed;
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private int tickCount;

    public MinecraftServer(long seed, Path worldDir) {
        this.seed = seed;
        this.worldDir = worldDir;
        // The overworld is always a flat level here, unlike the game's default overworld, which
        // uses noise-based terrain generation.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, new FlatLevelSource(), seed, -64, 384,
                worldDir.resolve("data")));
        loadDimensions();
    }

    private void loadDimensions() {
        try (ScanResult scan = new ClassGraph().acceptPaths("data").scan()) {
            for (Resource resource : scan.getResourcesMatchingWildcard("data/*/dimension/*.json")) {
                String[] parts = resource.getPath().split("/");
                ResourceLocation id = new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5));
                JsonObject dimension = readJson(resource).getAsJsonObject();
                ResourceLocation typeId = new ResourceLocation(dimension.get("type").getAsString());
                JsonObject type = readJson(scan.getResourcesWithPath(
                        "data/" + typeId.getNamespace() + "/dimension_type/" + typeId.getPath() + ".json").get(0)).getAsJsonObject();
                JsonObject generatorJson = dimension.getAsJsonObject("generator");
                ForgeRegistry<Codec<? extends ChunkGenerator>> codecs = ForgeRegistry.of(Registries.f_256783_);
                Codec<? extends ChunkGenerator> codec = codecs.getValue(new ResourceLocation(generatorJson.get("type").getAsString()));
                if (codec == null) {
                    throw new IllegalStateException("No chunk generator codec registered as " + generatorJson.get("type"));
                }
                ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
                levels.put(key, new ServerLevel(this, key, codec.decode(generatorJson), seed,
                        type.get("min_y").getAsInt(), type.get("height").getAsInt(),
                        worldDir.resolve("dimensions").resolve(id.getNamespace()).resolve(id.getPath()).resolve("data")));
            }
        }
    }

    private static JsonElement readJson(Resource resource) {
        try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public int m_129921_() {
        return tickCount;
    }

    /** One server tick: the start event, count up, tick every level, the end event. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            level.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void runTicks(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** A player joins the overworld at its shared spawn. */
    public ServerPlayer join(String name) {
        ServerLevel overworld = m_129783_();
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        // The player is placed exactly on the shared spawn, unlike the game, which loads saved
        // player data and can spread a new player around the spawn within the spawn radius.
        player.m_20219_(net.minecraft.world.phys.Vec3.m_82539_(overworld.m_220360_()));
        overworld.m_7967_(player);
        return player;
    }

    /** Saves every level's dirty data. */
    public void stop() {
        // Only each level's data storage is saved, unlike the game's stop, which also saves chunks
        // and players and closes every level.
        levels.values().forEach(level -> level.m_8895_().save());
    }
}
