/*
 * Starts the Convergence ritual when a grounded reagent finds an Essence of Purity and an Essence
 * of Torment within a small box around it. It also requires open sky and night at its position. It
 * scans nearby item entities and keeps the first of each essence. If both are found and the
 * conditions hold, it spawns the ritual, consumes one of each essence and one reagent, and plays a
 * sound. If both are found but the conditions fail, it sends a rate-limited hint to the nearest
 * player.
 */
package com.evtator.bloodarsenalreawakened.item.item;

import com.evtator.bloodarsenalreawakened.entity.ConvergenceRitualEntity;
import com.evtator.bloodarsenalreawakened.registry.ModEntities;
import com.evtator.bloodarsenalreawakened.registry.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/**
 * On the ground at night under open sky, next to an Essence of Purity and an
 * Essence of Torment: spawns a ConvergenceRitualEntity.
 */
public class ReagentDivinityUnawakenedItem extends Item {

    /**
     * A 3-block half-width gives a 6-wide box horizontally, plus 2 blocks above and below.
     */
    private static final double TRIGGER_RADIUS   = 3.0;
    /**
     * The number of failing updates skipped between hints.
     */
    private static final int    MESSAGE_INTERVAL = 40;

    /**
     * Shared by all drops of this item, since it lives on the Item instance.
     */
    private int hintCooldown = 0;

    public ReagentDivinityUnawakenedItem(Properties props) {
        super(props);
    }

    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity self) {
        if (self.m_9236_().f_46443_) return false;
        if (!self.m_20096_()) return false;

        ServerLevel level = (ServerLevel) self.m_9236_();

        AABB box = new AABB(
                self.m_20185_() - TRIGGER_RADIUS, self.m_20186_() - 2.0, self.m_20189_() - TRIGGER_RADIUS,
                self.m_20185_() + TRIGGER_RADIUS, self.m_20186_() + 2.0, self.m_20189_() + TRIGGER_RADIUS);
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, box,
                e -> e != self && e.m_6084_() && !e.m_32055_().m_41619_());

        ItemEntity purity    = null;
        ItemEntity torment   = null;

        // The else-if lets one entity fill at most one slot; later duplicates of either essence
        // are ignored.
        for (ItemEntity ie : drops) {
            Item type = ie.m_32055_().m_41720_();
            if (type == ModItems.ESSENCE_OF_PURITY.get() && purity == null) {
                purity = ie;
            } else if (type == ModItems.ESSENCE_OF_TORMENT.get() && torment == null) {
                torment = ie;
            }
        }

        // Requires Purity + Torment nearby
        if (purity != null && torment != null) {
            BlockPos pos = self.m_20183_();
            boolean outdoors = level.m_45527_(pos);
            boolean night    = !level.m_46461_();

            // No player is needed here, unlike the completed reagent; the ritual is spawned with
            // no player or owner set.
            if (outdoors && night) {
                ConvergenceRitualEntity ritual = new ConvergenceRitualEntity(ModEntities.CONVERGENCE_RITUAL.get(), level);
                ritual.m_6034_(self.m_20185_(), self.m_20186_() + 0.2, self.m_20189_());
                level.m_7967_(ritual);

                consume(purity,  1);
                consume(torment, 1);
                consume(self,    1);

                level.m_6263_(null, self.m_20185_(), self.m_20186_(), self.m_20189_(),
                        SoundEvents.f_11736_, SoundSource.HOSTILE, 1.5F, 0.5F);
                return true;
            }

            // Hints are only reached when both essences are present, so a reagent lying alone
            // never messages anyone.
            if (hintCooldown <= 0) {
                // The hint search reaches 16 blocks; the countdown resets to 40 even when no
                // player is found.
                Player p = level.m_45930_(self, 16.0);
                if (p != null) {
                    // Open sky is reported first: indoors during the day, the player is told about
                    // the sky, not the night.
                    String reason = !outdoors ? "The sky must be open above the offering." : "Wait for the night to fall.";
                    p.m_5661_(Component.m_237113_(reason).m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), true);
                }
                hintCooldown = MESSAGE_INTERVAL;
            } else {
                hintCooldown--;
            }
            return false;

        }

        return false;
    }

    /**
     * Takes the amount off the stack; an empty stack removes the entity, otherwise the reduced
     * stack is stored back.
     */
    private static void consume(ItemEntity e, int amount) {
        ItemStack s = e.m_32055_();
        s.m_41774_(amount);
        if (s.m_41619_()) e.m_146870_();
        else e.m_32045_(s);
    }
}
