/*
 * Declares a deferred register for mob effects and one entry built from AscensionEffect's
 * constructor. The register must be attached to the mod event bus for the entry to be created.
 */
package com.evtator.bloodarsenalreawakened.registry;

import com.evtator.bloodarsenalreawakened.effect.AscensionEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEffects {

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "blood_arsenal_reawakened");

    /**
     * The supplier runs during registration, not here; calling get() on this object works only
     * after that has happened.
     */
    public static final RegistryObject<MobEffect> ASCENSION =
            EFFECTS.register("ascension", AscensionEffect::new);

    private ModEffects() {
    }
}
