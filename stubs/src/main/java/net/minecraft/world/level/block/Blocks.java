// Stand-in for Minecraft's Blocks: the blocks the mod names, and the few the host's flat terrain and
// actions use.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block f_50016_ = new Block("air", true, false, false);
    public static final Block f_49990_ = new Block("water", false, false, true);
    public static final Block f_49991_ = new Block("lava", false, false, true);
    public static final Block f_50752_ = solid("bedrock");
    public static final Block f_50450_ = solid("magma_block");
    public static final Block f_50083_ = new Block("fire", false, false, false);
    public static final Block f_152497_ = solid("calcite");
    public static final Block f_50472_ = solid("quartz_block");
    public static final Block f_50228_ = solid("diorite");
    /**
     * Lantern collides as a full block here, unlike Minecraft, where its collision shape is
     * smaller than a block.
     */
    public static final Block f_50386_ = solid("lantern");
    public static final Block f_50074_ = solid("gold_block");
    public static final Block f_50730_ = solid("blackstone");
    public static final Block f_152550_ = solid("deepslate");
    public static final Block f_50141_ = solid("glowstone");
    public static final Block f_50137_ = solid("basalt");
    public static final Block STONE = solid("stone");
    public static final Block DIRT = solid("dirt");
    public static final Block GRASS_BLOCK = solid("grass_block");
    public static final Block RED_BED = new BedBlock("red_bed");

    private static Block solid(String name) {
        return new Block(name, false, true, false);
    }

    private Blocks() {
    }
}
