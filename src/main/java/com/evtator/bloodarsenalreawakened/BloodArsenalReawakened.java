/*
 * The mod's entry point. On construction it takes the mod event bus and hands it to each deferred
 * register, then registers the config spec. The registers are attached here, while the mod is
 * being constructed, so that they are on the bus before it fires the registry events they fill
 * their entries from.
 */
package com.evtator.bloodarsenalreawakened;

import com.evtator.bloodarsenalreawakened.config.Config;
import com.evtator.bloodarsenalreawakened.registry.ModChunkGenerators;
import com.evtator.bloodarsenalreawakened.registry.ModEffects;
import com.evtator.bloodarsenalreawakened.registry.ModEntities;
import com.evtator.bloodarsenalreawakened.registry.ModItems;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Attaches every deferred register to the mod event bus and registers the common config.
 */
@Mod("blood_arsenal_reawakened")
public class BloodArsenalReawakened {

    public BloodArsenalReawakened() {
        // The deferred registers listen on the mod bus rather than the global Forge bus, so each
        // one must be handed this bus.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(modBus);
        ModEntities.ENTITY_TYPES.register(modBus);
        ModEffects.EFFECTS.register(modBus);
        ModChunkGenerators.CHUNK_GENERATORS.register(modBus);
        // Registered as COMMON, so Forge reads it from blood_arsenal_reawakened-common.toml;
        // BossTest writes its overrides into that file before the host starts.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }
}
