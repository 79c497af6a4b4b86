/*
 * Builds a lava-world terrain in which every block is a pure function of its coordinates and one
 * seed drawn from the RandomState. The surface height of each column comes from two layers of 2D
 * fractal value noise. columnState then picks each block from its depth below that surface, from
 * 3D noise caves and tunnels, and from per-block hashed random draws. The chunk fill, the column
 * query and the constant accessors all route through these helpers and share no mutable state, so
 * terrain is the same whichever entry point asks. The height query uses only the column height and
 * ignores caves.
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

/**
 * Generador de terreno infernal: noise value 2D/3D con smoothstep, mar de lava,
 * cavernas + tuneles y glowstone decorativo.
 */
public class InfernalChunkGenerator extends ChunkGenerator {

    /**
     * Stores only the "biome_source" field, read from the inherited f_62137_ and rebuilt through
     * the one-argument constructor; no seed or noise settings are serialized, because terrain
     * depends only on the constants and the RandomState.
     */
    public static final Codec<InfernalChunkGenerator> CODEC = RecordCodecBuilder.create(inst ->
            inst.group(BiomeSource.f_47888_.fieldOf("biome_source")
                    .forGetter(g -> g.f_62137_)).apply(inst, InfernalChunkGenerator::new));

    // ===== constantes =====
    private static final int MIN_Y = -64;
    private static final int GEN_HEIGHT = 384;
    private static final int MAX_Y = MIN_Y + GEN_HEIGHT;
    private static final int LAVA_SEA = 40;
    private static final int BASE_HEIGHT = 72;
    private static final int HILL_AMP = 34;

    private static final BlockState AIR = Blocks.f_50016_.m_49966_();
    private static final BlockState LAVA = Blocks.f_49991_.m_49966_();
    private static final BlockState BEDROCK = Blocks.f_50752_.m_49966_();
    /**
     * TOP and FILLER are built from the same Blocks field.
     */
    private static final BlockState TOP = Blocks.f_50730_.m_49966_();
    private static final BlockState FILLER = Blocks.f_50730_.m_49966_();
    private static final BlockState STONE = Blocks.f_152550_.m_49966_();
    private static final BlockState MAGMA = Blocks.f_50450_.m_49966_();
    private static final BlockState GLOW = Blocks.f_50141_.m_49966_();
    private static final BlockState BASALT = Blocks.f_50137_.m_49966_();

    public InfernalChunkGenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    // ===== hashing determinista (coords enteras) =====

    private static long worldSeed(RandomState random) {
        // Yields the single base seed that every noise and hash call below offsets from.
        return random.m_224582_().m_213715_(0, 0, 0).m_188505_();
    }

    /**
     * Mixes the three coordinates into the seed with wrapping long multiplies, xors and rotations,
     * so negative and very large coordinates need no special handling.
     */
    private static long hash(long x, long y, long z, long seed) {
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

    private static double rand01(long x, long y, long z, long seed) {
        // Keeps the top 53 bits and scales them by 2^-53, giving a value in [0, 1); the largest
        // possible result is (2^53 - 1) / 2^53.
        return (hash(x, y, z, seed) >>> 11) * 0x1.0p-53;
    }

    private static double smooth(double t) {
        // Smoothstep on [0, 1]: 0.5 maps to 0.5 and 0.25 maps to 0.0625 * 2.5 = 0.15625, so slopes
        // flatten at the lattice points.
        return t * t * (3 - 2 * t);
    }

    private static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }

    // ===== value noise 2D/3D (interpolacion + smoothstep) =====

    private static double val2D(double x, double z, long seed) {
        // Flooring rather than truncating keeps negative coordinates in the correct cell: x = -0.3
        // gives xi = -1 and xf = 0.7.
        long xi = (long) Math.floor(x);
        long zi = (long) Math.floor(z);
        double xf = x - xi, zf = z - zi;
        // The 2D corners hash with y fixed at 0; the result is a blend of four values in [0, 1),
        // so it stays in [0, 1).
        double v00 = rand01(xi, 0, zi, seed);
        double v10 = rand01(xi + 1, 0, zi, seed);
        double v01 = rand01(xi, 0, zi + 1, seed);
        double v11 = rand01(xi + 1, 0, zi + 1, seed);
        double sx = smooth(xf), sz = smooth(zf);
        return lerp(lerp(v00, v10, sx), lerp(v01, v11, sx), sz);
    }

    /**
     * Same scheme as val2D over eight cube corners, blended along x, then y, then z.
     */
    private static double val3D(double x, double y, double z, long seed) {
        long xi = (long) Math.floor(x);
        long yi = (long) Math.floor(y);
        long zi = (long) Math.floor(z);
        double xf = x - xi, yf = y - yi, zf = z - zi;
        double sx = smooth(xf), sy = smooth(yf), sz = smooth(zf);
        double c000 = rand01(xi, yi, zi, seed);
        double c100 = rand01(xi + 1, yi, zi, seed);
        double c010 = rand01(xi, yi + 1, zi, seed);
        double c110 = rand01(xi + 1, yi + 1, zi, seed);
        double c001 = rand01(xi, yi, zi + 1, seed);
        double c101 = rand01(xi + 1, yi, zi + 1, seed);
        double c011 = rand01(xi, yi + 1, zi + 1, seed);
        double c111 = rand01(xi + 1, yi + 1, zi + 1, seed);
        double x00 = lerp(c000, c100, sx);
        double x10 = lerp(c010, c110, sx);
        double x01 = lerp(c001, c101, sx);
        double x11 = lerp(c011, c111, sx);
        return lerp(lerp(x00, x10, sy), lerp(x01, x11, sy), sz);
    }

    // ===== terreno =====

    private static double fbm2D(double x, double z, long seed, int octaves) {
        // Each octave halves the amplitude, doubles the frequency and offsets the seed by i *
        // 1013. Dividing by max keeps the sum in [0, 1); for 4 octaves max = 1.875. octaves must
        // be positive, since 0 gives 0 / 0.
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
        double rolling = fbm2D(wx / 110.0, wz / 110.0, seed, 4);
        double ridge = fbm2D(wx / 45.0, wz / 45.0, seed + 777L, 3);
        // The rolling term spans -34 to 33 and the ridge term -8 to 7 after truncation, so h lies
        // in [30, 112]. For example, rolling 0.75 and ridge 0.25 give 72 + 17 - 4 = 85. Low
        // columns drop below LAVA_SEA.
        int h = BASE_HEIGHT
                + (int) ((rolling - 0.5) * 2.0 * HILL_AMP)
                + (int) ((ridge - 0.5) * 2.0 * 8);
        // Clamps to [-58, 290].
        return Math.max(MIN_Y + 6, Math.min(MAX_Y - 30, h));
    }

    /**
     * Cavernas + tuneles:
     * - tunel: dos campos de ruido 3D con semillas distintas; hueco donde ambos rondan 0.5.
     * - caverna: densidad baja -> hueco grande.
     */
    private boolean isCave(int wx, int wy, int wz, long seed) {
        // Layers at or below -61 are never carved, so the layer just above the bedrock band stays
        // solid.
        if (wy <= MIN_Y + 3) return false;
        double a = val3D(wx / 22.0, wy / 14.0, wz / 22.0, seed + 12345L);
        double b = val3D(wx / 22.0, wy / 14.0, wz / 22.0, seed + 54321L);
        // A tunnel needs both fields near 0.5 at once, which yields thin winding passages.
        // Dividing y by 14 instead of 22 squashes the features vertically.
        boolean tunnel = Math.abs(a - 0.5) < 0.07 && Math.abs(b - 0.5) < 0.09;
        boolean cavern = val3D(wx / 40.0, wy / 26.0, wz / 40.0, seed + 999L) < 0.21;
        return tunnel || cavern;
    }

    private BlockState columnState(int wx, int wy, int wz, int h, long seed) {
        // Bedrock is tied to the constant MIN_Y, so it fills -64 to -62 whatever range the chunk
        // reports.
        if (wy <= MIN_Y + 2) return BEDROCK;
        if (wy > h) return wy <= LAVA_SEA ? LAVA : AIR;
        // The wy < h - 1 guard keeps the top two layers uncarved. Carved cells at or below
        // LAVA_SEA turn to lava, just as open space above the surface does.
        boolean cave = wy < h - 1 && isCave(wx, wy, wz, seed);
        if (cave) return wy <= LAVA_SEA ? LAVA : AIR;

        int depth = h - wy;
        // A surface block at or below the lava sea becomes MAGMA.
        if (depth == 0) return h <= LAVA_SEA ? MAGMA : TOP;
        if (depth <= 3) {
            // Each draw uses its own seed offset (3, 7, 5, 9), so the checks are independent.
            // Their order sets priority: magma in the band 38 to 41, then glowstone, then filler.
            return rand01(wx, wy, wz, seed + 3) < 0.35 ? BASALT : FILLER;
        }
        // magma parches a la altura del mar de lava
        if (wy <= LAVA_SEA + 1 && wy >= LAVA_SEA - 2
                && rand01(wx, wy, wz, seed + 7) < 0.06) {
            return MAGMA;
        }
        // glowstone decorativo
        if (rand01(wx, wy, wz, seed + 5) < 0.0016) return GLOW;
        // veteado de filler soil en el stone
        if (rand01(wx, wy, wz, seed + 9) < 0.18) return FILLER;
        return STONE;
    }

    // ===== chunk-system hooks =====

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender,
            RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
        // The seed is computed once on the calling thread and captured by the async task.
        final long seed = worldSeed(randomState);
        return CompletableFuture.supplyAsync(() -> {
            ChunkPos cp = chunk.m_7697_();
            int x0 = cp.m_45604_();
            int z0 = cp.m_45605_();
            int minY = chunk.m_141937_();
            int maxY = chunk.m_151558_();
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

            for (int dx = 0; dx < 16; dx++) {
                for (int dz = 0; dz < 16; dz++) {
                    int wx = x0 + dx;
                    int wz = z0 + dz;
                    // Height is computed once per column and reused for the whole vertical loop.
                    // The loop uses the chunk's own Y bounds, not MIN_Y and MAX_Y.
                    int h = columnHeight(wx, wz, seed);
                    for (int wy = minY; wy < maxY; wy++) {
                        BlockState state = columnState(wx, wy, wz, h, seed);
                        // States for which m_60795_ is true are skipped, leaving those cells as
                        // the chunk already holds them. The single mutable position is reused for
                        // every write.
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
    public int m_214096_(int x, int z, Heightmap.Types heightmapType,
            LevelHeightAccessor level, RandomState random) {
        // Returns the first Y above the surface block. Lava above low columns counts for every
        // type but the ocean-floor ones, which see only solid blocks.
        int h = columnHeight(x, z, worldSeed(random));
        boolean floor = heightmapType == Heightmap.Types.OCEAN_FLOOR || heightmapType == Heightmap.Types.OCEAN_FLOOR_WG;
        // For h = 30, the ocean-floor types return 31 and the others return max(30, 40) + 1 = 41.
        return (floor ? h : Math.max(h, LAVA_SEA)) + 1;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState random) {
        long seed = worldSeed(random);
        int h = columnHeight(x, z, seed);
        int minY = level.m_141937_();
        int maxY = level.m_151558_();
        // The array is indexed by wy - minY and holds every state, including those the chunk fill
        // skips.
        BlockState[] col = new BlockState[maxY - minY];
        for (int wy = minY; wy < maxY; wy++) {
            col[wy - minY] = columnState(x, wy, z, h, seed);
        }
        return new NoiseColumn(minY, col);
    }

    // Sin carvers, superficie extra ni mobs iniciales.
    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState random,
            BiomeManager biomeManager, StructureManager structureManager,
            ChunkAccess chunk, GenerationStep.Carving step) { }

    /**
     * These hooks, like the carving one above, are empty overrides and leave the chunk and region
     * untouched.
     */
    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager,
            RandomState random, ChunkAccess chunk) { }

    @Override
    public void m_6929_(WorldGenRegion region) { }

    @Override
    public int m_6331_() {
        // With MIN_Y = -64, this height puts MAX_Y at 320.
        return GEN_HEIGHT;
    }

    @Override
    public int m_6337_() {
        // Reports LAVA_SEA, the level below which open cells and caves fill with lava.
        return LAVA_SEA;
    }

    @Override
    public int m_142062_() {
        return MIN_Y;
    }

    @Override
    public void m_213600_(List<String> info, RandomState random, BlockPos pos) { }
}
