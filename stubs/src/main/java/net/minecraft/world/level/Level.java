// Stand-in for Minecraft's Level: entities by UUID with queries by class, box and predicate, chunks made
// on demand by the level's generator, block states, day time, weather, open sky, and the sounds played.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelHeightAccessor, BlockGetter {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.create();

    protected final MinecraftServer server;
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final ResourceKey<Level> dimension;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final StructureManager structureManager = new StructureManager();
    private final int minY;
    private final int height;
    private final Map<Long, ChunkAccess> chunks = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private final List<PlayedSound> sounds = new ArrayList<>();
    private long dayTime;
    private boolean raining;
    private boolean thundering;

    protected Level(MinecraftServer server, ResourceKey<Level> dimension, boolean clientSide, ChunkGenerator generator,
                    long seed, int minY, int height) {
        this.server = server;
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.generator = generator;
        this.randomState = RandomState.create(seed);
        this.minY = minY;
        this.height = height;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public RandomState getRandomState() {
        return randomState;
    }

    public StructureManager m_215010_() {
        return structureManager;
    }

    @Override
    public int m_141937_() {
        return minY;
    }

    @Override
    public int m_151558_() {
        return minY + height;
    }

    // ------------------------------------------------------------------ entities

    public boolean m_7967_(Entity entity) {
        // Always returns true and overwrites an entity with the same UUID, while Minecraft's
        // server level refuses a duplicate UUID and returns false.
        entity.setLevel(this);
        entities.put(entity.m_20148_(), entity);
        return true;
    }

    /** Takes a removed entity out of this level. */
    public void removeEntity(Entity entity) {
        entities.remove(entity.m_20148_(), entity);
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && entity.m_20191_().intersects(box)) {
                T t = type.cast(entity);
                if (predicate.test(t)) {
                    found.add(t);
                }
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> !e.m_5833_());
    }

    public List<Player> players() {
        return entities.values().stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    /** The nearest non-spectator player within the distance (any distance when it is negative). */
    public Player m_45930_(Entity entity, double distance) {
        Player nearest = null;
        double best = -1;
        for (Player p : players()) {
            double d = p.m_20280_(entity);
            if (!p.m_5833_() && (distance < 0 || d < distance * distance) && (best < 0 || d < best)) {
                best = d;
                nearest = p;
            }
        }
        return nearest;
    }

    public Player m_46003_(UUID uuid) {
        for (Player p : players()) {
            if (p.m_20148_().equals(uuid)) {
                return p;
            }
        }
        return null;
    }

    // -------------------------------------------------------------------- blocks

    public ChunkAccess m_6325_(int chunkX, int chunkZ) {
        long key = ChunkPos.asLong(chunkX, chunkZ);
        ChunkAccess chunk = chunks.get(key);
        if (chunk == null) {
            // A missing chunk comes from this single generator call, while Minecraft loads saved
            // chunks or runs them through a chain of generation stages.
            chunk = generator.m_213974_(Runnable::run, Blender.empty(), randomState, structureManager,
                    new ChunkAccess(new ChunkPos(chunkX, chunkZ), minY, height)).join();
            chunks.put(key, chunk);
        }
        return chunk;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (pos.m_123342_() < minY || pos.m_123342_() >= m_151558_()) {
            return Blocks.f_50016_.m_49966_();
        }
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4).getBlockState(pos);
    }

    /** The host's "set block" action. */
    public void setBlock(BlockPos pos, BlockState state) {
        m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4).m_6978_(pos, state, false);
    }

    public boolean isSolid(BlockPos pos) {
        return !m_8055_(pos).m_60812_(this, pos).m_83281_();
    }

    /** The first y above the highest block that counts for the heightmap type. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = m_151558_() - 1; y >= minY; y--) {
            BlockState state = m_8055_(pos.m_122178_(x, y, z));
            boolean counts = switch (type) {
                case WORLD_SURFACE, WORLD_SURFACE_WG -> !state.m_60795_();
                case OCEAN_FLOOR, OCEAN_FLOOR_WG -> isSolid(pos);
                // Motion-blocking and no-leaves types share this test, so leaves count for both,
                // unlike Minecraft's no-leaves heightmap.
                default -> isSolid(pos) || !state.m_60819_().m_76178_();
            };
            if (counts) {
                return y + 1;
            }
        }
        return minY;
    }

    /** Open sky: no block above the position. */
    public boolean m_45527_(BlockPos pos) {
        // Minecraft judges this by full sky light, so glass leaves the sky open; here any block
        // that counts for the world-surface heightmap closes it.
        return pos.m_123342_() >= m_6924_(Heightmap.Types.WORLD_SURFACE, pos.m_123341_(), pos.m_123343_());
    }

    // ------------------------------------------------------------ time, weather

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public boolean m_46461_() {
        // Minecraft reads day from sky darkness, which weather also affects; here it is the first
        // half of each 24000-tick cycle, so 24500 gives 500, which is day, and -1 gives 23999,
        // which is night.
        return Math.floorMod(dayTime, 24000L) < 12000L;
    }

    public boolean m_46471_() {
        return raining;
    }

    public boolean m_46470_() {
        return raining && thundering;
    }

    protected void setWeather(boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    public DifficultyInstance m_6436_(BlockPos pos) {
        // Fixed at 2.0, while Minecraft derives it from the difficulty, the day count, the moon
        // phase and the chunk's inhabited time.
        return new DifficultyInstance(2.0F);
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    // ------------------------------------------------------- sounds, particles

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The except player is ignored and the sound is only recorded, while Minecraft's server
        // level sends it to nearby players other than that one.
        sounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch));
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public List<PlayedSound> getPlayedSounds() {
        return sounds;
    }

    /** Client particles: a server level shows none. */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
    }
}
