// Stand-in for Minecraft's BedBlock: a block a player can sleep in and respawn at.
package net.minecraft.world.level.block;

public class BedBlock extends Block {
    public BedBlock(String name) {
        super(name, false, true, false);
    }
}
