package com.evtator.bloodarsenalreawakened.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Small event hub — currently just blocks sleeping inside our dimensions.
 */
@Mod.EventBusSubscriber(modid = "blood_arsenal_reawakened")
public class ModEvents {

    private static final ResourceLocation BLACK_VOID = new ResourceLocation("blood_arsenal_reawakened", "black_void");
    private static final ResourceLocation WHITE_DAY  = new ResourceLocation("blood_arsenal_reawakened", "white_day");

    @SubscribeEvent
    public static void onSleep(PlayerSleepInBedEvent event) {
        // Compared by location with equals, so any key carrying the same namespace and path
        // matches.
        ResourceLocation dim = event.getEntity().m_9236_().m_46472_().m_135782_();
        if (dim.equals(BLACK_VOID) || dim.equals(WHITE_DAY)) {
            // Only the two dimensions above are refused; sleeping elsewhere is left untouched.
            event.setResult(Player.BedSleepingProblem.NOT_POSSIBLE_HERE);
        }
    }

    private ModEvents() {}
}
