// Stand-in for Minecraft's FlatLevelSource: the host's flat overworld (bedrock, stone, dirt, grass to y 63).
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

public class FlatLevelSource extends ChunkGenerator {
    /**
     * Fixed here; Minecraft's flat generator reads its layers from settings, and its default world
     * tops out at y -61, not 63.
     */
    public static final int SURFACE_Y = 63;
    /**
     * The JSON is ignored, where Minecraft's codec reads the flat settings from it.
     */
    public static final Codec<FlatLevelSource> CODEC = Codec.of(json -> new FlatLevelSource());

    public FlatLevelSource() {
        super(new FixedBiomeSource(new ResourceLocation("minecraft", "plains")));
    }

    private static BlockState stateAt(int y, int minY) {
        if (y == minY) {
            return Blocks.f_50752_.m_49966_();
        }
        if (y > SURFACE_Y) {
            return Blocks.f_50016_.m_49966_();
        }
        if (y == SURFACE_Y) {
            return Blocks.GRASS_BLOCK.m_49966_();
        }
        return y >= SURFACE_Y - 2 ? Blocks.DIRT.m_49966_() : Blocks.STONE.m_49966_();
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState randomState,
                                                    StructureManager structureManager, ChunkAccess chunk) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                for (int y = chunk.m_141937_(); y <= SURFACE_Y; y++) {
                    chunk.m_6978_(pos.m_122178_(chunk.m_7697_().m_45604_() + dx, y, chunk.m_7697_().m_45605_() + dz),
                            stateAt(y, chunk.m_141937_()), false);
                }
            }
        }
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        // Same for every heightmap type and column; Minecraft tests each flat layer against the
        // type's predicate instead.
        return SURFACE_Y + 1;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState random) {
        BlockState[] column = new BlockState[level.m_151558_() - level.m_141937_()];
        for (int i = 0; i < column.length; i++) {
            column[i] = stateAt(level.m_141937_() + i, level.m_141937_());
        }
        return new NoiseColumn(level.m_141937_(), column);
    }

    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState random, BiomeManager biomeManager,
                          StructureManager structureManager, ChunkAccess chunk, GenerationStep.Carving step) {
    }

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager, RandomState random, ChunkAccess chunk) {
    }

    @Override
    public void m_6929_(WorldGenRegion region) {
    }

    @Override
    public int m_6331_() {
        return 384;
    }

    @Override
    public int m_6337_() {
        return -63;
    }

    @Override
    public int m_142062_() {
        return -64;
    }

    @Override
    public void m_213600_(List<String> info, RandomState random, BlockPos pos) {
    }
}
