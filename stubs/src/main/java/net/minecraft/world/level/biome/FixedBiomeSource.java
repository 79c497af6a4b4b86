// Stand-in for Minecraft's FixedBiomeSource: one biome everywhere.
package net.minecraft.world.level.biome;

import net.minecraft.resources.ResourceLocation;

public class FixedBiomeSource extends BiomeSource {
    private final ResourceLocation biome;

    public FixedBiomeSource(ResourceLocation biome) {
        this.biome = biome;
    }

    /**
     * Takes no climate sampler and answers a location, where Minecraft's FixedBiomeSource takes
     * one and answers a biome holder.
     */
    @Override
    public ResourceLocation getNoiseBiome(int x, int y, int z) {
        return biome;
    }
}
