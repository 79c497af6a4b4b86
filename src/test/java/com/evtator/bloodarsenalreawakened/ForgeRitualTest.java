/*
 * Tests the two forge rituals started by sneak-using a mob: an iron golem with a villager forges a
 * dormant abyssal core, and a parrot, wolf and cat forge an ascendant core. The server is stepped
 * tick by tick to pin when partners act, when the forge finishes and drops its core, and how it
 * fails with a sound and no core once a partner is gone. The dropped core then starts its own
 * rite, linking these forges to the dropped-item rituals.
 */
package com.evtator.bloodarsenalreawakened;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtator.bloodarsenalreawakened.entity.AbyssalForgeRitualEntity;
import com.evtator.bloodarsenalreawakened.entity.AscendantForgeRitualEntity;
import com.evtator.bloodarsenalreawakened.entity.AscensionRitualEntity;
import com.evtator.bloodarsenalreawakened.entity.SacrificialRitualEntity;
import com.evtator.bloodarsenalreawakened.registry.ModItems;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;

class ForgeRitualTest {

    @TempDir
    Path dir;

    private static <T extends Entity> List<T> all(ServerLevel level, Class<T> type) {
        // Filters every entity in the level, so counts include entities anywhere, not only near
        // the forge.
        return level.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    private static long cores(ServerLevel level, Item core) {
        return all(level, ItemEntity.class).stream().filter(e -> e.m_32055_().m_41720_() == core).count();
    }

    private static boolean failSound(ServerLevel level) {
        // Scans all sounds the level has recorded, so an f_11738_ played at any earlier point also
        // counts.
        return level.getPlayedSounds().stream().anyMatch(s -> s.sound() == SoundEvents.f_11738_);
    }

    @Test
    void sneakRightClickOnGolemForgesDormantAbyssalCore() {
        TestHost host = TestHost.server(dir);
        ServerLevel level = host.overworld();
        IronGolem golem = host.spawn(EntityType.IRON_GOLEM, level, 3.5, 64, 0.5);
        host.spawn(EntityType.VILLAGER, level, 3.5, 64, 4.5);
        // The golem at 3.5, 0.5 is 3.5 from this villager and 4.0 from the one at z 4.5, and the
        // nearer one is expected as its target.
        Villager near = host.spawn(EntityType.VILLAGER, level, 7.0, 64, 0.5);
        host.player.setShiftKeyDown(true);

        assertEquals(InteractionResult.SUCCESS, host.player.interactOn(golem, InteractionHand.MAIN_HAND));
        AbyssalForgeRitualEntity ritual = all(level, AbyssalForgeRitualEntity.class).get(0);
        // The ritual takes the golem's x of 3.5, centring it on the clicked mob.
        assertEquals(3.5, ritual.m_20185_());
        host.ticks(1);
        assertSame(near, golem.m_5448_());
        assertSame(near, golem.getLastHurtByMob());

        // The golem walks into reach and strikes, then strikes again 20 ticks later.
        host.ticks(4);
        assertEquals(4.5, golem.m_20185_());
        assertEquals(5, near.m_21223_());
        host.ticks(20);
        assertFalse(near.m_6084_());
        // Counting from the click, the golem still passes m_6084_ after 1, 4, 20 and 79 ticks, 104
        // in all; two ticks later it fails it, the ritual is removed and exactly one core lies in
        // the level.
        host.ticks(79);
        assertTrue(golem.m_6084_(), "the golem charges for 80 ticks");
        assertEquals(0, cores(level, ModItems.DORMANT_ABYSSAL_CORE.get()));
        host.ticks(2);
        assertFalse(golem.m_6084_());
        assertTrue(ritual.isRemoved());
        assertEquals(1, cores(level, ModItems.DORMANT_ABYSSAL_CORE.get()));
        // The core lands and its own rite begins.
        host.ticks(40);
        assertEquals(1, all(level, SacrificialRitualEntity.class).size());
    }

    @Test
    void abyssalForgeFailsWhenTheGolemIsGone() {
        TestHost host = TestHost.server(dir);
        ServerLevel level = host.overworld();
        IronGolem golem = host.spawn(EntityType.IRON_GOLEM, level, 3.5, 64, 0.5);
        Villager villager = host.spawn(EntityType.VILLAGER, level, 5.5, 64, 0.5);
        host.player.setShiftKeyDown(true);
        // The forge starts, the villager partner gets m_6074_ and later the golem m_146870_; one
        // tick after the golem goes, the ritual is gone and the f_11738_ sound has played.
        host.player.interactOn(golem, InteractionHand.MAIN_HAND);
        host.ticks(1);
        villager.m_6074_();
        host.ticks(20);
        golem.m_146870_();
        host.ticks(1);

        assertTrue(all(level, AbyssalForgeRitualEntity.class).isEmpty());
        assertTrue(failSound(level));
        // 100 more ticks confirm that no core is dropped later.
        host.ticks(100);
        assertEquals(0, cores(level, ModItems.DORMANT_ABYSSAL_CORE.get()));
    }

    @Test
    void sneakRightClickOnParrotForgesAscendantCoreAndRepelsPlayers() {
        TestHost host = TestHost.server(dir);
        ServerLevel level = host.overworld();
        Wolf wolf = host.spawn(EntityType.WOLF, level, 5.5, 64, 0.5);
        Cat cat = host.spawn(EntityType.CAT, level, 3.5, 64, 2.5);
        Parrot parrot = host.spawn(EntityType.PARROT, level, 3.5, 64, 0.5);
        host.player.setShiftKeyDown(true);

        assertEquals(InteractionResult.SUCCESS, host.player.interactOn(parrot, InteractionHand.MAIN_HAND));
        AscendantForgeRitualEntity ritual = all(level, AscendantForgeRitualEntity.class).get(0);
        assertEquals(3.5, ritual.m_20185_());
        // A player held inside the dome is pushed away and hurt once in ten ticks, then leaves it.
        float health = host.player.m_21223_();
        // Each tick the player is reset to 1.5, 64, 0.5, two blocks from the parrot; over the ten
        // ticks health falls by exactly 1.0.
        for (int i = 0; i < 10; i++) {
            host.player.m_6021_(1.5, 64, 0.5);
            host.ticks(1);
        }
        assertEquals(health - 1.0F, host.player.m_21223_());
        // Once released, ten ticks carry the player out to at least RADIUS.
        host.ticks(10);
        assertTrue(host.player.m_20182_().m_82554_(ritual.m_20182_()) >= AscendantForgeRitualEntity.RADIUS);

        // Forty ticks after the click all three animals are within 0.5 of the centre horizontally;
        // at 139 the wolf still passes m_6084_ and the parrot is above y 68, and at 141 all three
        // fail it and the core is dropped.
        host.ticks(20);
        for (Entity e : List.of(wolf, cat, parrot)) {
            Vec3 off = e.m_20182_().m_82546_(ritual.m_20182_());
            assertTrue(Math.hypot(off.f_82479_, off.f_82481_) < 0.5, "pulled to the centre");
        }
        host.ticks(99);
        assertTrue(wolf.m_6084_() && parrot.m_20186_() > 68, "lifted for 100 ticks");
        assertEquals(0, cores(level, ModItems.ASCENDANT_CORE.get()));
        host.ticks(2);
        assertFalse(wolf.m_6084_() || cat.m_6084_() || parrot.m_6084_());
        assertTrue(ritual.isRemoved());
        assertEquals(1, cores(level, ModItems.ASCENDANT_CORE.get()));
        host.ticks(40);
        assertEquals(1, all(level, AscensionRitualEntity.class).size());
    }

    @Test
    void ascendantForgeFailsWhenOneAnimalIsGone() {
        TestHost host = TestHost.server(dir);
        ServerLevel level = host.overworld();
        Wolf wolf = host.spawn(EntityType.WOLF, level, 3.5, 64, 0.5);
        host.spawn(EntityType.CAT, level, 5.5, 64, 0.5);
        Parrot parrot = host.spawn(EntityType.PARROT, level, 3.5, 64, 3.5);
        host.player.setShiftKeyDown(true);
        // Here the wolf is the clicked animal; removing the parrot 60 ticks in ends the ritual
        // with the fail sound on the next tick.
        host.player.interactOn(wolf, InteractionHand.MAIN_HAND);
        host.ticks(60);
        parrot.m_6074_();
        host.ticks(1);

        assertTrue(all(level, AscendantForgeRitualEntity.class).isEmpty());
        assertTrue(failSound(level));
        host.ticks(100);
        assertEquals(0, cores(level, ModItems.ASCENDANT_CORE.get()));
    }

    @Test
    void forgeNeedsSneakingAndEveryPartnerWithinTheRadius() {
        TestHost host = TestHost.server(dir);
        ServerLevel level = host.overworld();
        IronGolem golem = host.spawn(EntityType.IRON_GOLEM, level, 3.5, 64, 0.5);
        // The villager is 6.0 from the golem and the parrot 6.0 from the wolf, both too far, while
        // the cat is 2.0 from the wolf.
        host.spawn(EntityType.VILLAGER, level, 3.5, 64, 6.5);
        Wolf wolf = host.spawn(EntityType.WOLF, level, -3.5, 64, 0.5);
        host.spawn(EntityType.CAT, level, -3.5, 64, 2.5);
        host.spawn(EntityType.PARROT, level, -9.5, 64, 0.5);

        host.player.setShiftKeyDown(false);
        Villager near = host.spawn(EntityType.VILLAGER, level, 5.5, 64, 0.5);
        // A plain use passes even with a villager 2.0 away, so sneaking is required.
        assertEquals(InteractionResult.PASS, host.player.interactOn(golem, InteractionHand.MAIN_HAND));
        near.m_146870_();
        host.player.setShiftKeyDown(true);
        // Sneaking with only distant partners also passes for both the golem and the wolf, and
        // neither forge ritual is created.
        assertEquals(InteractionResult.PASS, host.player.interactOn(golem, InteractionHand.MAIN_HAND));
        assertEquals(InteractionResult.PASS, host.player.interactOn(wolf, InteractionHand.MAIN_HAND));
        assertTrue(all(level, AbyssalForgeRitualEntity.class).isEmpty());
        assertTrue(all(level, AscendantForgeRitualEntity.class).isEmpty());
    }
}
