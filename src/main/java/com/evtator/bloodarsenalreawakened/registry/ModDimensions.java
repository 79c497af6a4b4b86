/*
 * Holds resource keys for two levels in the mod's namespace. Server code can use them to look
 * those levels up.
 */
package com.evtator.bloodarsenalreawakened.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class ModDimensions {

    /**
     * The namespace and path together form the id. Creating the key does not create a level; a
     * lookup by this key finds one only if a level was registered under the same id.
     */
    public static final ResourceKey<Level> BLACK_VOID = ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("blood_arsenal_reawakened", "black_void"));

    public static final ResourceKey<Level> WHITE_DAY = ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("blood_arsenal_reawakened", "white_day"));

    private ModDimensions() {
    }
}
