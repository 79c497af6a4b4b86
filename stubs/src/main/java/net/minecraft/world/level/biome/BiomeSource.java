// Stand-in for Minecraft's BiomeSource: where biomes come from; its codec reads the fixed kind.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;

public abstract class BiomeSource {
    public static final Codec<BiomeSource> f_47888_ = Codec.of(json -> {
        String type = json.getAsJsonObject().get("type").getAsString();
        // Only fixed is read; Minecraft's codec also reads others, such as multi_noise.
        if (!new ResourceLocation(type).equals(new ResourceLocation("minecraft", "fixed"))) {
            throw new IllegalArgumentException("Unknown biome source type: " + type);
        }
        return new FixedBiomeSource(new ResourceLocation(json.getAsJsonObject().get("biome").getAsString()));
    });

    public abstract ResourceLocation getNoiseBiome(int x, int y, int z);
}
