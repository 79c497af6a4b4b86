/*
 * Registers the two custom chunk-generator codecs under the mod's namespace. A dimension
 * definition that names blood_arsenal_reawakened:infernal or blood_arsenal_reawakened:celestial is
 * then decoded with that generator's static CODEC.
 */
package com.evtator.bloodarsenalreawakened.registry;

import com.evtator.bloodarsenalreawakened.world.CelestialChunkGenerator;
import com.evtator.bloodarsenalreawakened.world.InfernalChunkGenerator;
import com.mojang.serialization.Codec;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * The generator codecs, by the ids that the dimension files name as their generator type.
 */
public class ModChunkGenerators {

    /**
     * The element type is Codec of any ChunkGenerator subtype, so one register can hold both
     * generators' codecs.
     */
    public static final DeferredRegister<Codec<? extends ChunkGenerator>> CHUNK_GENERATORS =
            DeferredRegister.create(Registries.f_256783_, "blood_arsenal_reawakened");

    /**
     * The supplier returns the generator's existing static codec rather than building a new one.
     * The id string must match the data files exactly.
     */
    public static final RegistryObject<Codec<InfernalChunkGenerator>> INFERNAL =
            CHUNK_GENERATORS.register("infernal", () -> InfernalChunkGenerator.CODEC);

    public static final RegistryObject<Codec<CelestialChunkGenerator>> CELESTIAL =
            CHUNK_GENERATORS.register("celestial", () -> CelestialChunkGenerator.CODEC);

    /**
     * A holder of static fields only, so it has no instances.
     */
    private ModChunkGenerators() {
    }
}
