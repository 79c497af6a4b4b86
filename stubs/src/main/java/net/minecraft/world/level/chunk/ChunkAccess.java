// Stand-in for Minecraft's ChunkAccess: a 16-wide column of block states.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ChunkAccess implements LevelHeightAccessor {
    private final ChunkPos pos;
    private final int minY;
    private final int height;
    private final BlockState[] states;

    public ChunkAccess(ChunkPos pos, int minY, int height) {
        this.pos = pos;
        this.minY = minY;
        this.height = height;
        this.states = new BlockState[16 * 16 * height];
    }

    public ChunkPos m_7697_() {
        return pos;
    }

    @Override
    public int m_141937_() {
        return minY;
    }

    @Override
    public int m_151558_() {
        return minY + height;
    }

    private int index(BlockPos pos) {
        int y = pos.m_123342_() - minY;
        if (y < 0 || y >= height) {
            return -1;
        }
        return ((y << 4) + (pos.m_123343_() & 15) << 4) + (pos.m_123341_() & 15);
    }

    public BlockState getBlockState(BlockPos pos) {
        int i = index(pos);
        BlockState state = i < 0 ? null : states[i];
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    /** Returns the state that was there before. */
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moved) {
        BlockState old = getBlockState(pos);
        int i = index(pos);
        if (i >= 0) {
            // Only the array slot changes: the moved flag is ignored and no place or remove hooks
            // or heightmap updates run, unlike Minecraft's LevelChunk, which runs them.
            states[i] = state;
        }
        return old;
    }
}
