/*
 * Generates a dimension's terrain from seeded hash-based value noise. columnHeight blends two
 * fractal noise layers into a surface height. columnState then picks a block for each y from that
 * height: bedrock at the bottom, water or air above the surface, carved caves, a surface layer,
 * three filler layers, and scattered blocks in stone. The async chunk fill, the base-height query
 * and the noise-column query all use these two functions with the same derived seed, so they
 * agree. The carving, feature, spawn and debug hooks do nothing.
 */
package com.evtator.bloodarsenalreawakened.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public class CelestialChunkGenerator extends ChunkGenerator {

    /**
     * Only the biome source is read from or written to data; every other parameter is a constant
     * in this class.
     */
    public static final Codec<CelestialChunkGenerator> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            BiomeSource.f_47888_.fieldOf("biome_source").forGetter(g -> g.f_62137_)
    ).apply(inst, CelestialChunkGenerator::new));

    private static final int MIN_Y = -64;
    private static final int GEN_HEIGHT = 384;
    private static final int MAX_Y = MIN_Y + GEN_HEIGHT;
    /**
     * Any air at or below this y becomes water, both above low surfaces and inside caves.
     */
    private static final int WATER_SEA = 50;
    private static final int BASE_HEIGHT = 86;
    private static final int HILL_AMP = 30;

    private static final BlockState AIR = Blocks.f_50016_.m_49966_();
    private static final BlockState WATER = Blocks.f_49990_.m_49966_();
    private static final BlockState BEDROCK = Blocks.f_50752_.m_49966_();

    /**
     * TOP, FILLER and STONE hold the same state, so the layers differ only where QUARTZ, DIORITE,
     * LANTERN or GOLD replace it.
     */
    private static final BlockState TOP = Blocks.f_152497_.m_49966_();
    private static final BlockState QUARTZ = Blocks.f_50472_.m_49966_();
    private static final BlockState FILLER = Blocks.f_152497_.m_49966_();
    private static final BlockState STONE = Blocks.f_152497_.m_49966_();
    private static final BlockState DIORITE = Blocks.f_50228_.m_49966_();
    private static final BlockState LANTERN = Blocks.f_50386_.m_49966_();
    private static final BlockState GOLD = Blocks.f_50074_.m_49966_();

    public CelestialChunkGenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    private static long worldSeed(RandomState random) {
        // Takes one long from the state's positional random at 0,0,0. It depends only on the
        // world, so every chunk and height query sees the same noise.
        return random.m_224582_().m_213715_(0, 0, 0).m_188505_();
    }

    private static long hash(long x, long y, long z, long seed) {
        // Mixes the seed and each coordinate with multiplies, xors and rotations. Equal inputs
        // always give equal output, which keeps lattice values the same across chunk borders.
        long h = seed * 6364136223846793005L + 1442695040888963407L;
        h ^= x * -7046029254386353131L;
        h = Long.rotateLeft(h, 31);
        h *= -4658895280553007687L;
        h ^= y * -4417276706812531889L;
        h = Long.rotateLeft(h, 29);
        h *= -7723592293110705685L;
        h ^= z * -7046029254386353131L;
        h = Long.rotateLeft(h, 27);
        return h;
    }

    // Top 53 bits of the hash scaled to [0, 1)
    private static double rand01(long x, long y, long z, long seed) {
        return (hash(x, y, z, seed) >>> 11) * 0x1.0p-53;
    }

    private static double smooth(double t) {
        // Smoothstep maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends so lattice
        // cell edges show no creases.
        return t * t * (3.0 - 2.0 * t);
    }

    private static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }

    private static double val2D(double x, double z, long seed) {
        // Math.floor rather than a cast, so negative coordinates find the lower corner: x = -0.3
        // gives xi = -1 and xf = 0.7.
        long xi = (long) Math.floor(x);
        long zi = (long) Math.floor(z);
        double xf = x - xi;
        double zf = z - zi;
        double v00 = rand01(xi, 0L, zi, seed);
        double v10 = rand01(xi + 1L, 0L, zi, seed);
        double v01 = rand01(xi, 0L, zi + 1L, seed);
        double v11 = rand01(xi + 1L, 0L, zi + 1L, seed);
        double sx = smooth(xf);
        double sz = smooth(zf);
        // Bilinear blend of the four corner values. The result stays in [0, 1).
        return lerp(lerp(v00, v10, sx), lerp(v01, v11, sx), sz);
    }

    private static double val3D(double x, double y, double z, long seed) {
        long xi = (long) Math.floor(x), yi = (long) Math.floor(y), zi = (long) Math.floor(z);
        double xf = x - xi, yf = y - yi, zf = z - zi;
        double sx = smooth(xf), sy = smooth(yf), sz = smooth(zf);
        double c000 = rand01(xi, yi, zi, seed);
        double c100 = rand01(xi + 1L, yi, zi, seed);
        double c010 = rand01(xi, yi + 1L, zi, seed);
        double c110 = rand01(xi + 1L, yi + 1L, zi, seed);
        double c001 = rand01(xi, yi, zi + 1L, seed);
        double c101 = rand01(xi + 1L, yi, zi + 1L, seed);
        double c011 = rand01(xi, yi + 1L, zi + 1L, seed);
        double c111 = rand01(xi + 1L, yi + 1L, zi + 1L, seed);
        double x00 = lerp(c000, c100, sx);
        double x10 = lerp(c010, c110, sx);
        double x01 = lerp(c001, c101, sx);
        double x11 = lerp(c011, c111, sx);
        // Trilinear blend: along x first, then y, then z.
        return lerp(lerp(x00, x10, sy), lerp(x01, x11, sy), sz);
    }

    private static double fbm2D(double x, double z, long seed, int octaves) {
        // Each octave halves the amplitude, doubles the frequency and offsets the seed by i*1013.
        // Dividing by the summed amplitude (1.875 for 4 octaves) keeps the result in [0, 1).
        // octaves must be positive, because 0 gives 0/0 = NaN.
        double sum = 0, amp = 1, freq = 1, max = 0;
        for (int i = 0; i < octaves; i++) {
            sum += amp * val2D(x * freq, z * freq, seed + i * 1013L);
            max += amp;
            amp *= 0.5;
            freq *= 2.0;
        }
        return sum / max;
    }

    private int columnHeight(int wx, int wz, long seed) {
        double rolling = fbm2D(wx / 120.0, wz / 120.0, seed, 4);
        double ridge = fbm2D(wx / 50.0, wz / 50.0, seed + 777L, 3);
        // Each noise value is mapped to [-1, 1) and scaled, so rolling adds up to ±30 and ridge up
        // to ±8, giving roughly 48..124. Example: rolling 0.75 and ridge 0.25 give 86 + 15 - 4 =
        // 97.
        int h = BASE_HEIGHT + (int) ((rolling - 0.5) * 2.0 * HILL_AMP) + (int) ((ridge - 0.5) * 2.0 * 8.0);
        // Clamps h to the range -58..290.
        if (h < MIN_Y + 6) h = MIN_Y + 6;
        if (h > MAX_Y - 30) h = MAX_Y - 30;
        return h;
    }

    private boolean isCave(int wx, int wy, int wz, long seed) {
        // No caves at y ≤ -61, so the bedrock floor at y ≤ -62 and the block just above it stay
        // whole.
        if (wy <= MIN_Y + 3) return false;
        double a = val3D(wx / 22.0, wy / 14.0, wz / 22.0, seed + 12345L);
        double b = val3D(wx / 22.0, wy / 14.0, wz / 22.0, seed + 54321L);
        // A tunnel forms where two independent noises both sit near 0.5, a thin band where two
        // surfaces meet. A cavern forms where a coarser noise drops below 0.18. The smaller y
        // divisors squash both vertically.
        boolean tunnel = Math.abs(a - 0.5) < 0.06 && Math.abs(b - 0.5) < 0.08;
        boolean cavern = val3D(wx / 40.0, wy / 26.0, wz / 40.0, seed + 999L) < 0.18;
        return tunnel || cavern;
    }

    private BlockState columnState(int wx, int wy, int wz, int h, long seed) {
        // The order of these checks sets precedence: bedrock first, then open water or air, then
        // caves, then the layers.
        if (wy <= MIN_Y + 2) return BEDROCK;
        if (wy > h) return wy <= WATER_SEA ? WATER : AIR;

        // The condition wy < h - 1 leaves the surface block and the one below it uncarved.
        boolean cave = wy < h - 1 && isCave(wx, wy, wz, seed);
        if (cave) return wy <= WATER_SEA ? WATER : AIR;

        int depth = h - wy;

        // depth 0 is the surface. Underwater surfaces are always TOP; dry surfaces become QUARTZ
        // with chance 0.25.
        if (depth == 0) {
            if (h <= WATER_SEA) return TOP;
            return rand01(wx, wy, wz, seed + 3) < 0.25 ? QUARTZ : TOP;
        }
        if (depth <= 3) return FILLER;

        // Each roll uses a different seed offset, so the rolls are independent. LANTERN is tested
        // first and wins if a block passes both rolls.
        if (rand01(wx, wy, wz, seed + 5) < 0.0016) return LANTERN;
        if (rand01(wx, wy, wz, seed + 11) < 0.0008) return GOLD;
        return rand01(wx, wy, wz, seed + 9) < 0.15 ? DIORITE : STONE;
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState randomState,
                                                    StructureManager structureManager, ChunkAccess chunk) {
        // The seed is read once on the calling thread, and the async task captures only the long.
        long seed = worldSeed(randomState);
        return CompletableFuture.supplyAsync(() -> {
            ChunkPos cp = chunk.m_7697_();
            int x0 = cp.m_45604_(), z0 = cp.m_45605_();
            // The loop bounds come from the chunk's own height range, not from the constants.
            int minY = chunk.m_141937_(), maxY = chunk.m_151558_();
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

            for (int dx = 0; dx < 16; dx++) {
                for (int dz = 0; dz < 16; dz++) {
                    int wx = x0 + dx, wz = z0 + dz;
                    int h = columnHeight(wx, wz, seed);
                    for (int wy = minY; wy < maxY; wy++) {
                        BlockState state = columnState(wx, wy, wz, h, seed);
                        // Air is skipped because a newly generated chunk starts as air, which
                        // saves writes.
                        if (!state.m_60795_()) {
                            chunk.m_6978_(pos.m_122178_(wx, wy, wz), state, false);
                        }
                    }
                }
            }
            return chunk;
        }, executor);
    }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        // Reports the first block above the solid surface for every heightmap type. Over water (h
        // below 50) this is below the water's top.
        return columnHeight(x, z, worldSeed(random)) + 1;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState random) {
        long seed = worldSeed(random);
        int h = columnHeight(x, z, seed);
        int minY = level.m_141937_(), maxY = level.m_151558_();
        // One entry per y, from minY up to but not including maxY, stored at index wy - minY.
        BlockState[] col = new BlockState[maxY - minY];
        for (int wy = minY; wy < maxY; wy++) {
            col[wy - minY] = columnState(x, wy, z, h, seed);
        }
        return new NoiseColumn(minY, col);
    }

    /**
     * Caves come only from columnState; this carving hook and the empty hooks below add nothing.
     */
    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState random,
                          BiomeManager biomeManager, StructureManager structureManager,
                          ChunkAccess chunk, GenerationStep.Carving step) {
    }

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager,
                          RandomState random, ChunkAccess chunk) {
    }

    @Override
    public void m_6929_(WorldGenRegion region) {
    }

    @Override
    public int m_6331_() {
        return GEN_HEIGHT;
    }

    @Override
    public int m_6337_() {
        return WATER_SEA;
    }

    @Override
    public void m_213600_(List<String> info, RandomState random, BlockPos pos) {
    }

    @Override
    public int m_142062_() {
        return MIN_Y;
    }
}
