// Stand-in for Minecraft's Block: a block kind with one state, solid or not, fluid or not.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final BlockState defaultState;

    public Block(String name, boolean air, boolean collides, boolean fluid) {
        this.name = name;
        this.defaultState = new BlockState(this, air, collides, fluid);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
