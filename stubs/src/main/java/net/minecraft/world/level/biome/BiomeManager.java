// Stand-in for Minecraft's BiomeManager: looks biomes up for a level.
package net.minecraft.world.level.biome;

public class BiomeManager {
    private final BiomeSource source;

    public BiomeManager(BiomeSource source) {
        this.source = source;
    }
}
