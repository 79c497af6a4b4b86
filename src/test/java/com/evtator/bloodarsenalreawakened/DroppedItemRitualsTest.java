/*
 * Drives rituals that begin when a player drops a core or reagent item: the sacrificial rite that
 * drains villagers, the ascension rite that needs its channeler to stand still by day, the night
 * convergence of a reagent with two essences, and the apotheosis that drains a Blood Magic soul
 * network. Each test drops the item, waits with await until the ritual entity appears in the
 * overworld, then counts ticks to the exact moment a state flips, so the tick counts here mirror
 * the ritual timings. Helpers place offerings and villagers relative to the ritual and read the
 * last chat or action-bar text the player received.
 */
package com.evtator.bloodarsenalreawakened;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtator.bloodarsenalreawakened.entity.ApotheosisRitualEntity;
import com.evtator.bloodarsenalreawakened.entity.AscensionRitualEntity;
import com.evtator.bloodarsenalreawakened.entity.ConvergenceRitualEntity;
import com.evtator.bloodarsenalreawakened.entity.SacrificialRitualEntity;
import com.evtator.bloodarsenalreawakened.registry.ModDimensions;
import com.evtator.bloodarsenalreawakened.registry.ModItems;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import wayoftime.bloodmagic.core.data.SoulNetwork;
import wayoftime.bloodmagic.core.data.SoulTicket;
import wayoftime.bloodmagic.util.helper.NetworkHelper;

class DroppedItemRitualsTest {

    @TempDir
    Path dir;

    @Test
    void sacrificialRiteDrainsTenVillagersThenSendsItsOwnerToTheBlackVoid() {
        TestHost host = TestHost.server(dir);
        ServerPlayer other = host.server.join("Other");
        // The dropped core is consumed when the rite spawns, and the rite records the dropper as
        // its owner, which later decides who may trigger it.
        ItemEntity core = host.player.drop(new ItemStack(ModItems.DORMANT_ABYSSAL_CORE.get()));
        SacrificialRitualEntity rite = await(host, SacrificialRitualEntity.class);
        assertTrue(core.isRemoved());
        assertEquals(host.player.m_20148_(), rite.getOwnerUUID());

        List<Villager> villagers = new ArrayList<>();
        // Nine villagers at 0 to 4.8 blocks along x and 3 along z are one short of ten, so five
        // ticks later the rite still is not draining.
        for (int i = 0; i < 9; i++) villagers.add(villager(host, rite, i * 0.6, 3.0));
        host.ticks(5);
        assertFalse(rite.isDraining());
        // The tenth villager starts 5.7 away yet still counts; one tick after draining starts it
        // is closer than 5.5.
        Villager edge = villager(host, rite, 0.0, 5.7);
        villagers.add(edge);
        // The other player is put back at the rite's centre every tick; after ten such ticks its
        // health is below 20, and once released, 20 ticks leave it beyond RADIUS.
        other.m_6021_(rite.m_20185_(), 64, rite.m_20189_());
        host.ticks(1);
        assertTrue(rite.isDraining());
        assertTrue(Math.hypot(edge.m_20185_() - rite.m_20185_(), edge.m_20189_() - rite.m_20189_()) < 5.5);
        for (int i = 0; i < 9; i++) {
            other.m_6021_(rite.m_20185_(), 64, rite.m_20189_());
            host.ticks(1);
        }
        assertTrue(other.m_21223_() < 20.0F);
        host.ticks(20);
        assertTrue(other.m_20182_().m_82554_(rite.m_20182_()) > SacrificialRitualEntity.RADIUS);

        // After m_6074_ on one villager the progress is 0 on the next tick; adding a tenth
        // villager and running DRAIN_TICKS arms the rite, and no villager still passes m_6084_.
        villagers.remove(0).m_6074_();
        host.ticks(1);
        assertEquals(0, rite.getProgress());
        villagers.add(villager(host, rite, 0.0, 2.0));
        host.ticks(SacrificialRitualEntity.DRAIN_TICKS);
        assertTrue(rite.isArmed());
        assertTrue(villagers.stream().noneMatch(Villager::m_6084_));

        // Only the owner can use the armed rite: the other player gets FAIL, while the owner is
        // moved to BLACK_VOID and the rite is removed.
        assertEquals(InteractionResult.FAIL, other.interactOn(rite, InteractionHand.MAIN_HAND));
        assertEquals(InteractionResult.SUCCESS, host.player.interactOn(rite, InteractionHand.MAIN_HAND));
        assertEquals(ModDimensions.BLACK_VOID, host.player.m_9236_().m_46472_());
        assertTrue(rite.isRemoved());
    }

    @Test
    void ascensionRiteChannelsSixHundredStillTicksByDayThenSendsTheChannelerToWhiteDay() {
        TestHost host = TestHost.server(dir);
        host.player.drop(new ItemStack(ModItems.ASCENDANT_CORE.get()));
        AscensionRitualEntity rite = await(host, AscensionRitualEntity.class);
        // After 100 ticks the rite is channelling and the still player's health is already down to
        // 16.0.
        host.ticks(100);
        assertTrue(rite.isChanneling());
        assertEquals(16.0F, host.player.m_21223_());
        // A move of 1.5 blocks resets progress to 0 on the next tick and sends the stand-still
        // warning.
        host.player.m_6021_(host.player.m_20185_() + 1.5, 64, host.player.m_20189_());
        host.ticks(1);
        assertEquals(0, rite.getProgress());
        assertEquals("You must stand still.", last(host.player.getChatMessages()));

        // Counting from the reset tick, the rite is not armed after 600 more ticks and is armed
        // after 601, the exact boundary a timing change would move.
        host.ticks(301);
        // 30 hits outlast 20 HP and the stand-in has no natural regeneration, so heal halfway.
        host.player.m_21153_(20.0F);
        host.ticks(299);
        assertFalse(rite.isArmed());
        host.ticks(1);
        assertTrue(rite.isArmed());
        assertEquals(InteractionResult.SUCCESS, host.player.interactOn(rite, InteractionHand.MAIN_HAND));
        assertEquals(ModDimensions.WHITE_DAY, host.player.m_9236_().m_46472_());
        assertTrue(rite.isRemoved());
    }

    @Test
    void sneakRightClickOnAnIdleRiteGivesItsCoreBack() {
        TestHost host = TestHost.server(dir);
        // Night time keeps the ascension rite idle, the state in which sneak-use gives its core
        // back.
        host.overworld().setDayTime(13000);
        host.player.setShiftKeyDown(true);
        host.player.drop(new ItemStack(ModItems.ASCENDANT_CORE.get()));
        Entity ascension = await(host, AscensionRitualEntity.class);
        host.player.drop(new ItemStack(ModItems.DORMANT_ABYSSAL_CORE.get()));
        Entity sacrificial = await(host, SacrificialRitualEntity.class);
        host.ticks(5);
        assertEquals(InteractionResult.SUCCESS, host.player.interactOn(ascension, InteractionHand.MAIN_HAND));
        assertEquals(InteractionResult.SUCCESS, host.player.interactOn(sacrificial, InteractionHand.MAIN_HAND));
        assertTrue(ascension.isRemoved() && sacrificial.isRemoved());
        // Both cores are expected as item entities within three blocks of the ascension rite,
        // compared as a list, so the order the level returns them in matters.
        assertEquals(List.of(ModItems.ASCENDANT_CORE.get(), ModItems.DORMANT_ABYSSAL_CORE.get()),
                host.overworld().m_45976_(ItemEntity.class, ascension.m_20191_().m_82400_(3))
                        .stream().map(e -> e.m_32055_().m_41720_()).toList());
    }

    @Test
    void convergenceAtNightTurnsTheUnawakenedReagentAndTwoEssencesIntoAReagentDivinity() {
        TestHost host = TestHost.server(dir);
        ServerLevel level = host.overworld();
        level.setDayTime(13000);
        // Both essences lie near where the reagent falls before it is dropped, and the ritual
        // consumes them when it forms.
        ItemEntity purity = offering(level, ModItems.ESSENCE_OF_PURITY.get(), 1.5, 2.0);
        ItemEntity torment = offering(level, ModItems.ESSENCE_OF_TORMENT.get(), -0.5, 2.0);
        host.player.drop(new ItemStack(ModItems.REAGENT_DIVINITY_UNAWAKENED.get()));
        ConvergenceRitualEntity ritual = await(host, ConvergenceRitualEntity.class);
        assertTrue(purity.isRemoved() && torment.isRemoved());
        Villager witness = villager(host, ritual, 2.0, 0.0);

        // The value m_46470_ returns flips to true at tick 201, and 40 ticks later the nearby
        // villager first gets the f_19610_ effect.
        host.ticks(200);
        assertFalse(level.m_46470_());
        host.ticks(1);
        assertTrue(level.m_46470_());
        host.ticks(39);
        assertNull(witness.m_21124_(MobEffects.f_19610_));
        host.ticks(1);
        assertNotNull(witness.m_21124_(MobEffects.f_19610_));
        // 60 more ticks, 301 in all, remove the ritual and leave a REAGENT_DIVINITY item entity in
        // the level.
        host.ticks(60);
        assertTrue(ritual.isRemoved());
        assertTrue(level.getAllEntities().stream().anyMatch(e -> e instanceof ItemEntity ie
                && ie.m_32055_().m_41720_() == ModItems.REAGENT_DIVINITY.get()));
    }

    @Test
    void convergenceHintsDayThenRoofOncePerFortyOneChecks() {
        TestHost host = TestHost.server(dir);
        ServerLevel level = host.overworld();
        offering(level, ModItems.ESSENCE_OF_PURITY.get(), 1.5, 2.0);
        offering(level, ModItems.ESSENCE_OF_TORMENT.get(), -0.5, 2.0);
        ItemEntity reagent = host.player.drop(new ItemStack(ModItems.REAGENT_DIVINITY_UNAWAKENED.get()));
        // The night hint comes first, and the next hint arrives 41 ticks later, not 40.
        assertEquals("Wait for the night to fall.", nextHint(host));
        host.ticks(40);
        assertEquals(1, host.player.getActionBarMessages().size());
        host.ticks(1);
        assertEquals(2, host.player.getActionBarMessages().size());
        // Covering the block three above the reagent makes the next hint the open-sky one, and no
        // ritual forms.
        level.setBlock(reagent.m_20183_().m_7918_(0, 3, 0), Blocks.STONE.m_49966_());
        assertEquals("The sky must be open above the offering.", nextHint(host));
        assertNull(find(host, ConvergenceRitualEntity.class));
    }

    @Test
    void apotheosisDrainsAMillionLpAndGrantsTheDivinitySigil() {
        TestHost host = TestHost.server(dir);
        SoulNetwork network = readyForApotheosis(host);
        host.player.drop(new ItemStack(ModItems.REAGENT_DIVINITY.get()));
        ApotheosisRitualEntity ritual = await(host, ApotheosisRitualEntity.class);
        // All eight offerings and the reagent are consumed as the ritual forms, so no item entity
        // is left.
        assertTrue(host.overworld().getAllEntities().stream().noneMatch(e -> e instanceof ItemEntity));
        assertEquals("The path to godhood opens. Endure.", last(host.player.getChatMessages()));

        // The player is moved three blocks at tick 100, yet 100 ticks later is within 0.5 of the
        // ritual.
        host.ticks(100);
        host.player.m_6021_(host.player.m_20185_() + 3.0, 64, host.player.m_20189_());
        host.ticks(100);
        assertTrue(host.player.m_20182_().m_82554_(ritual.m_20182_()) < 0.5);
        // No LP is taken in the first 200 ticks; from tick 201 it drops 1250 per tick, and 800
        // ticks of 1250 make exactly 1,000,000, emptying the network at tick 1000.
        assertEquals(1_000_000, network.getCurrentEssence());
        host.ticks(1);
        assertEquals(1_000_000 - 1250, network.getCurrentEssence());
        host.ticks(799);
        assertEquals(0, network.getCurrentEssence());
        assertEquals(0, host.player.m_150109_().countItem(ModItems.DIVINITY_SIGIL.get()));
        // The sigil, the final message and both effects arrive one tick after the network empties;
        // the ritual entity is gone 200 ticks later.
        host.ticks(1);
        assertEquals(1, host.player.m_150109_().countItem(ModItems.DIVINITY_SIGIL.get()));
        assertEquals("You are no longer mortal.", last(host.player.getChatMessages()));
        assertNotNull(host.player.m_21124_(MobEffects.f_19619_));
        assertNotNull(host.player.m_21124_(MobEffects.f_19605_));
        host.ticks(200);
        assertTrue(ritual.isRemoved());
    }

    @Test
    void apotheosisCollapsesOnLowHealthOrEmptyNetwork() {
        TestHost host = TestHost.server(dir);
        SoulNetwork network = readyForApotheosis(host);
        host.player.drop(new ItemStack(ModItems.REAGENT_DIVINITY.get()));
        ApotheosisRitualEntity ritual = await(host, ApotheosisRitualEntity.class);
        host.ticks(300);
        // Syphoning all but 1000 leaves 1000 LP, less than the 1250 drained per tick in the other
        // test, and one tick later the ritual collapses with the dry-network message.
        network.syphon(new SoulTicket("test", network.getCurrentEssence() - 1000));
        host.ticks(1);
        assertTrue(ritual.isRemoved());
        assertEquals("Your blood network runs dry. The ritual collapses.", last(host.player.getChatMessages()));

        // readyForApotheosis is called again to refill the network and lay fresh offerings;
        // setting health to 15 then collapses the second ritual on the next tick.
        readyForApotheosis(host);
        host.player.drop(new ItemStack(ModItems.REAGENT_DIVINITY.get()));
        ritual = await(host, ApotheosisRitualEntity.class);
        host.ticks(300);
        host.player.m_21153_(15.0F);
        host.ticks(1);
        assertTrue(ritual.isRemoved());
        assertEquals("Your body is too weak to ascend. The ritual collapses.", last(host.player.getChatMessages()));
    }

    @Test
    void apotheosisHintsItsFirstUnmetCondition() {
        TestHost host = TestHost.server(dir);
        SoulNetwork network = readyForApotheosis(host);
        // One LP short of a million and after m_8606_(0, 0, false, false), the storm hint is shown
        // first; after the m_8606_ call readyForApotheosis also makes, the LP hint follows.
        network.syphon(new SoulTicket("test", 1));
        host.overworld().m_8606_(0, 0, false, false);
        host.player.drop(new ItemStack(ModItems.REAGENT_DIVINITY.get()));
        assertEquals("Only the storm can crown a god.", nextHint(host));
        host.overworld().m_8606_(0, 6000, true, true);
        assertEquals("Your soul lacks 1000000 LP.", nextHint(host));
        assertNull(find(host, ApotheosisRitualEntity.class));
    }

    /**
     * Meets each apotheosis condition the tests rely on: night time, the m_8606_ call, eight
     * offerings in a row at x -3.5 to 3.5 and z 3, and exactly 1,000,000 LP on the player's soul
     * network, which is returned so tests can inspect or syphon it.
     */
    private static SoulNetwork readyForApotheosis(TestHost host) {
        ServerLevel level = host.overworld();
        level.setDayTime(13000);
        level.m_8606_(0, 6000, true, true);
        Item[] offerings = {ModItems.CRIMSON_HEART.get(), ModItems.SANGUINE_HEART.get(), ModItems.HEART_OF_ASCENSION.get(),
                ModItems.TOTEM_OF_BLOOD_SHIELDING.get(), ModItems.HUNTERS_GREAVES.get(), ModItems.BOOTS_OF_THE_FROSTBLOOD.get(),
                ModItems.HELM_OF_BLOODSIGHT.get(), ModItems.BREASTPLATE_OF_FURY.get()};
        for (int i = 0; i < offerings.length; i++) offering(level, offerings[i], i - 3.5, 3.0);
        SoulNetwork network = NetworkHelper.getSoulNetwork(host.player);
        network.add(new SoulTicket("altar", 1_000_000), 1_000_000);
        return network;
    }

    private static ItemEntity offering(ServerLevel level, Item item, double x, double z) {
        ItemEntity entity = new ItemEntity(level, x, 64, z, new ItemStack(item));
        entity.m_20334_(0, 0, 0);
        level.m_7967_(entity);
        return entity;
    }

    private static Villager villager(TestHost host, Entity rite, double x, double z) {
        return host.spawn(EntityType.VILLAGER, host.overworld(), rite.m_20185_() + x, 64, rite.m_20189_() + z);
    }

    private static <T extends Entity> T find(TestHost host, Class<T> type) {
        // Returns the first matching entity in the whole overworld, or null, so tests must not
        // leave two rituals of one type.
        return host.overworld().getAllEntities().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** Ticks until an entity of the type is in the overworld (the tick it appears in). */
    private static <T extends Entity> T await(TestHost host, Class<T> type) {
        // Returns on the tick the entity first appears and gives up after 40 ticks with an
        // AssertionError naming the type.
        for (int i = 0; i < 40; i++) {
            host.ticks(1);
            T found = find(host, type);
            if (found != null) return found;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Ticks until the player gets a new action-bar hint (within one cooldown) and answers its text. */
    private static String nextHint(TestHost host) {
        int seen = host.player.getActionBarMessages().size();
        // Stops after 60 ticks even with no new message, then returns the last hint, which may be
        // the old one or null.
        for (int i = 0; i < 60 && host.player.getActionBarMessages().size() == seen; i++) host.ticks(1);
        return last(host.player.getActionBarMessages());
    }

    private static String last(List<Component> messages) {
        // Returns null for an empty list, so an assertEquals against a string fails rather than
        // throwing.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).getString();
    }
}
