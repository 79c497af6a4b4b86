package com.evtator.bloodarsenalreawakened.event;

import com.evtator.bloodarsenalreawakened.world.BossEncounter;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Small event hub: blocks sleeping inside our dimensions and starts the boss encounter when a
 * player arrives in one.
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

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // BossEncounter ignores any dimension other than the two boss ones.
        if (event.getEntity() instanceof ServerPlayer player) {
            BossEncounter.onArrive(player, event.getTo());
        }
    }

    private ModEvents() {}
}
