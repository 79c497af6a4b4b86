/*
 * Starts the Apotheosis ritual from a grounded reagent through a chain of early-exit checks. There
 * must be a non-creative, non-spectator ServerPlayer nearby, one of each of eight offering items
 * lying within the box, open sky, night, a storm, at least 80% health, and enough soul-network
 * essence. The four environment and body checks report their failure through hint, which
 * rate-limits messages with an instance counter. On success the ritual is spawned, tied to the
 * player's UUID, and one item is taken from each offering and from the reagent.
 */
package com.evtator.bloodarsenalreawakened.item.item;

import com.evtator.bloodarsenalreawakened.entity.ApotheosisRitualEntity;
import com.evtator.bloodarsenalreawakened.registry.ModEntities;
import com.evtator.bloodarsenalreawakened.registry.ModItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import wayoftime.bloodmagic.core.data.SoulNetwork;
import wayoftime.bloodmagic.util.helper.NetworkHelper;

/**
 * The completed apotheosis reagent. Dropped on the ground with a player within
 * 8 blocks and all eight offerings lying nearby, it begins the
 * {@link ApotheosisRitualEntity}.
 */
public class ReagentDivinityItem extends Item {

    /**
     * RITUAL_RADIUS gives a box 10 blocks wide on each horizontal axis around the reagent;
     * REQUIRED_LP is compared against current essence; HP_THRESHOLD_PCT is the minimum health
     * ratio.
     */
    private static final double RITUAL_RADIUS   = 5.0;
    private static final long   REQUIRED_LP      = 1_000_000L;
    private static final double HP_THRESHOLD_PCT = 0.80;

    /**
     * Held on the Item instance, so every dropped reagent of this type shares one countdown.
     */
    private int hintCooldown = 0;

    public ReagentDivinityItem(Properties props) {
        super(props);
    }

    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity self) {
        if (self.m_9236_().f_46443_) return false;
        if (!self.m_20096_()) return false;

        ServerLevel level = (ServerLevel) self.m_9236_();
        // The nearest player within 8 blocks is the one whose health, essence and UUID are used,
        // and who receives the hints.
        Player p = level.m_45930_(self, 8.0);
        if (!(p instanceof ServerPlayer player)) return false;
        if (player.m_7500_() || player.m_5833_()) return false;

        // The box reaches 2 blocks above and below the reagent, so offerings on a floor 3 blocks
        // lower are not counted.
        AABB box = new AABB(
                self.m_20185_() - RITUAL_RADIUS, self.m_20186_() - 2.0, self.m_20189_() - RITUAL_RADIUS,
                self.m_20185_() + RITUAL_RADIUS, self.m_20186_() + 2.0, self.m_20189_() + RITUAL_RADIUS);
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, box,
                e -> e != self && e.m_6084_() && !e.m_32055_().m_41619_());

        // Only the first entity found for each item type is kept; extra stacks of the same
        // offering are ignored.
        Map<Item, ItemEntity> found = new HashMap<>();
        for (ItemEntity ie : drops) {
            Item type = ie.m_32055_().m_41720_();
            if (!found.containsKey(type)) found.put(type, ie);
        }

        ItemEntity[] hell = new ItemEntity[] {
                found.get(ModItems.CRIMSON_HEART.get()),
                found.get(ModItems.SANGUINE_HEART.get()),
                found.get(ModItems.HEART_OF_ASCENSION.get()),
                found.get(ModItems.TOTEM_OF_BLOOD_SHIELDING.get())
        };
        ItemEntity[] heaven = new ItemEntity[] {
                found.get(ModItems.HUNTERS_GREAVES.get()),
                found.get(ModItems.BOOTS_OF_THE_FROSTBLOOD.get()),
                found.get(ModItems.HELM_OF_BLOODSIGHT.get()),
                found.get(ModItems.BREASTPLATE_OF_FURY.get())
        };
        // All eight offerings must be present; any absent one ends the update silently, with no
        // hint.
        for (ItemEntity ie : hell) if (ie == null) return false;
        for (ItemEntity ie : heaven) if (ie == null) return false;

        BlockPos pos = self.m_20183_();
        // Checks run in this order and only the first failing one produces a hint, so a player
        // sees the sky message before any about night or storm.
        if (!level.m_45527_(pos))             { return hint(player, "The sky must be open above the offering."); }
        if (level.m_46461_())                 { return hint(player, "Wait for the night to fall."); }
        if (!level.m_46470_())                { return hint(player, "Only the storm can crown a god."); }
        // Example: 16 of 20 health gives 0.80 and passes; 15 of 20 gives 0.75 and fails.
        if (player.m_21223_() / player.m_21233_() < HP_THRESHOLD_PCT) {
            return hint(player, "Your body must be unbroken (>= 80% HP).");
        }

        SoulNetwork network = NetworkHelper.getSoulNetwork(player);
        // Failing the essence check also goes through hint, so the same cooldown applies.
        if (network.getCurrentEssence() < REQUIRED_LP) {
            return hint(player, "Your soul lacks " + REQUIRED_LP + " LP.");
        }

        // The ritual sits 0.2 above the reagent and records the player's UUID.
        ApotheosisRitualEntity ritual = new ApotheosisRitualEntity(ModEntities.APOTHEOSIS_RITUAL.get(), level);
        ritual.m_6034_(self.m_20185_(), self.m_20186_() + 0.2, self.m_20189_());
        ritual.setPlayer(player.m_20148_());
        level.m_7967_(ritual);

        // Exactly one item comes off each offering stack and the reagent; larger stacks stay on
        // the ground with the remainder.
        for (ItemEntity ie : hell) consume(ie, 1);
        for (ItemEntity ie : heaven) consume(ie, 1);
        consume(self, 1);

        level.m_6263_(null, self.m_20185_(), self.m_20186_(), self.m_20189_(),
                SoundEvents.f_12288_, SoundSource.HOSTILE, 2.0F, 0.4F);
        player.m_5661_(
                Component.m_237113_("The path to godhood opens. Endure.")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        return true;
    }

    /**
     * Always returns false so callers can return its result directly. With the counter at 0 a
     * message is sent and the counter set to 40; the next 40 failing calls only count down, and
     * the 41st sends again. It counts calls rather than time, and only failing updates count.
     */
    private boolean hint(Player p, String text) {
        if (hintCooldown <= 0) {
            p.m_5661_(Component.m_237113_(text)
                    .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), true);
            hintCooldown = 40;
        } else {
            hintCooldown--;
        }
        return false;
    }

    /**
     * Shrinks the stack; an emptied stack removes the entity, otherwise the shrunk stack is
     * written back with m_32045_.
     */
    private static void consume(ItemEntity e, int amount) {
        ItemStack s = e.m_32055_();
        s.m_41774_(amount);
        if (s.m_41619_()) e.m_146870_();
        else e.m_32045_(s);
    }
}
