// Stand-in for Minecraft's ServerLevel: ticks its entities, players included, tells entities which
// players see them, sends particles (recorded), keeps data storage and the shared spawn.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final DimensionDataStorage dataStorage;
    private final List<SentParticles> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, long seed,
                       int minY, int height, Path dataFolder) {
        super(server, dimension, false, generator, seed, minY, height);
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    /** One tick: the daylight cycle, then every entity present at its start. */
    public void tick() {
        // Day time advances on every tick here, unlike Minecraft, which advances it only while the
        // doDaylightCycle game rule is on.
        setDayTime(getDayTime() + 1);
        for (Entity entity : getAllEntities()) {
            if (!entity.isRemoved() && entity.m_9236_() == this) {
                entity.f_19797_++;
                entity.m_8119_();
            }
        }
    }

    @Override
    public boolean m_7967_(Entity entity) {
        super.m_7967_(entity);
        for (ServerPlayer player : m_6907_()) {
            if (entity instanceof ServerPlayer joining) {
                if (player != joining) {
                    joining.m_6457_(player);
                }
            } else {
                entity.m_6457_(player);
            }
        }
        if (entity instanceof ServerPlayer joining) {
            for (Entity other : getAllEntities()) {
                if (other != joining) {
                    other.m_6457_(joining);
                }
            }
        }
        return true;
    }

    @Override
    public void removeEntity(Entity entity) {
        if (entities.get(entity.m_20148_()) != entity) {
            return;
        }
        super.removeEntity(entity);
        for (ServerPlayer player : m_6907_()) {
            entity.m_6452_(player);
            if (entity instanceof ServerPlayer leaving) {
                player.m_6452_(leaving);
            }
        }
        if (entity instanceof ServerPlayer leaving) {
            for (Entity other : getAllEntities()) {
                other.m_6452_(leaving);
            }
        }
    }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Player p : players()) {
            if (p instanceof ServerPlayer sp) {
                list.add(sp);
            }
        }
        return list;
    }

    public Entity m_8791_(UUID uuid) {
        return entities.get(uuid);
    }

    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        // Only records the call and returns count, whereas Minecraft sends to nearby players and
        // returns how many received it.
        particles.add(new SentParticles(options, x, y, z, count));
        return count;
    }

    public List<SentParticles> getSentParticles() {
        return particles;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public BlockPos m_220360_() {
        // Always taken from the height at column 0,0, unlike Minecraft, which reads the spawn
        // stored in level data.
        return new BlockPos(0, m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0);
    }

    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        setWeather(raining, thundering);
    }

    public record SentParticles(ParticleOptions options, double x, double y, double z, int count) {
    }
}
