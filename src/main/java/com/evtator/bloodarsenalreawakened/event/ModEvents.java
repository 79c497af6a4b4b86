/*
 * Static handlers, registered through the EventBusSubscriber annotation, react to three player
 * events. An entity interaction builds one of two ritual entities once the nearest helper finds
 * every partner mob, places it at the clicked mob and cancels the interaction. A bed attempt is
 * checked against two constant dimension ids, and a server-side dimension change is handed to
 * BossEncounter; the handlers share no mutable state.
 */
package com.evtator.bloodarsenalreawakened.event;

import com.evtator.bloodarsenalreawakened.entity.AbyssalForgeRitualEntity;
import com.evtator.bloodarsenalreawakened.entity.AscendantForgeRitualEntity;
import com.evtator.bloodarsenalreawakened.registry.ModEntities;
import com.evtator.bloodarsenalreawakened.world.BossEncounter;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Small event hub: blocks sleeping inside our dimensions, starts the boss encounter when a player
 * arrives in one, and starts the forge rituals on a sneak-right-click.
 */
@Mod.EventBusSubscriber(modid = "blood_arsenal_reawakened")
public class ModEvents {

    /**
     * Matched by ResourceLocation equality in onSleep, not by dimension key identity.
     */
    private static final ResourceLocation BLACK_VOID = new ResourceLocation("blood_arsenal_reawakened", "black_void");
    private static final ResourceLocation WHITE_DAY  = new ResourceLocation("blood_arsenal_reawakened", "white_day");

    /**
     * Sneak-right-click starts a forge ritual: on an iron golem with a villager near it, or on a
     * wolf, cat or parrot with one of each other kind near it.
     */
    @SubscribeEvent
    public static void onForgeInteract(PlayerInteractEvent.EntityInteract event) {
        Level level = event.getLevel();
        Entity target = event.getTarget();
        // Both guards run before any search, so when f_46443_ is true or m_6144_ is false the
        // event is left untouched and nothing is spawned.
        if (level.f_46443_ || !event.getEntity().m_6144_()) return;

        Entity ritual;
        if (target instanceof IronGolem golem) {
            // The villager is searched around the golem using AbyssalForgeRitualEntity.RADIUS; a
            // null result returns without spawning or cancelling.
            Villager villager = nearest(level, Villager.class, golem, AbyssalForgeRitualEntity.RADIUS);
            if (villager == null) return;
            AbyssalForgeRitualEntity abyssal = new AbyssalForgeRitualEntity(ModEntities.ABYSSAL_FORGE_RITUAL.get(), level);
            // Participant ids are passed villager first, then golem.
            abyssal.setParticipants(villager.m_20148_(), golem.m_20148_());
            ritual = abyssal;
        } else if (target instanceof Wolf || target instanceof Cat || target instanceof Parrot) {
            double radius = AscendantForgeRitualEntity.RADIUS;
            // The clicked animal fills its own slot and the other two are searched around it; e.g.
            // clicking a cat keeps that cat and looks for the nearest wolf and parrot within
            // AscendantForgeRitualEntity.RADIUS of it.
            Wolf wolf = target instanceof Wolf w ? w : nearest(level, Wolf.class, target, radius);
            Cat cat = target instanceof Cat c ? c : nearest(level, Cat.class, target, radius);
            Parrot parrot = target instanceof Parrot p ? p : nearest(level, Parrot.class, target, radius);
            // All three kinds must be found; one missing ends the handler with nothing spawned.
            if (wolf == null || cat == null || parrot == null) return;
            AscendantForgeRitualEntity ascendant = new AscendantForgeRitualEntity(ModEntities.ASCENDANT_FORGE_RITUAL.get(), level);
            ascendant.setParticipants(wolf.m_20148_(), cat.m_20148_(), parrot.m_20148_());
            ritual = ascendant;
        } else {
            return;
        }
        ritual.m_6034_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        level.m_7967_(ritual);
        // Cancelling with SUCCESS happens only after a ritual was added, so a failed partner
        // search leaves the interaction uncancelled.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /** The nearest living entity of the type whose position is within the radius of the given one. */
    private static <T extends LivingEntity> T nearest(Level level, Class<T> type, Entity from, double radius) {
        T found = null;
        // Each entity from the area query that passes m_6084_ is rechecked with m_20280_ against
        // radius * radius; e.g. a radius of 8 accepts values up to 64.
        for (T e : level.m_6443_(type, from.m_20191_().m_82400_(radius), LivingEntity::m_6084_)) {
            // The strict less-than keeps the earlier of two equally close candidates.
            if (e.m_20280_(from) <= radius * radius && (found == null || e.m_20280_(from) < found.m_20280_(from))) {
                found = e;
            }
        }
        // Null when no candidate passes, which onForgeInteract treats as a missing partner.
        return found;
    }

    @SubscribeEvent
    public static void onSleep(PlayerSleepInBedEvent event) {
        // Other dimensions leave the event result unchanged.
        ResourceLocation dim = event.getEntity().m_9236_().m_46472_().m_135782_();
        if (dim.equals(BLACK_VOID) || dim.equals(WHITE_DAY)) {
            event.setResult(Player.BedSleepingProblem.NOT_POSSIBLE_HERE);
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // BossEncounter ignores any dimension other than the two boss ones.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Non-server player entities are skipped; the destination key comes from
            // event.getTo().
            BossEncounter.onArrive(player, event.getTo());
        }
    }

    private ModEvents() {}
}
