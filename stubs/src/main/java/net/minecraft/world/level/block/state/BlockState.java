// Stand-in for Minecraft's BlockState: a block in the world, with its fluid and collision shape.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final boolean air;
    private final VoxelShape collisionShape;
    private final FluidState fluidState;

    public BlockState(Block block, boolean air, boolean collides, boolean fluid) {
        this.block = block;
        this.air = air;
        this.collisionShape = collides ? VoxelShape.BLOCK : VoxelShape.EMPTY;
        this.fluidState = new FluidState(!fluid);
    }

    public Block getBlock() {
        return block;
    }

    public boolean m_60795_() {
        return air;
    }

    public boolean m_60713_(Block block) {
        return this.block == block;
    }

    public FluidState m_60819_() {
        return fluidState;
    }

    /**
     * Level and position are ignored: each state has one shape, full or empty, unlike Minecraft's
     * many partial shapes.
     */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return collisionShape;
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
