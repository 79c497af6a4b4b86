/*
 * Drives both bosses on a test server and checks their timing, phases, summons, boss bar, drops
 * and saved state through tick counts and recorded packets. The arrival test traces
 * BossEncounter.onArrive: titles at ticks 20 and 60, a sound and particles at 100, and the boss at
 * 120. Once BossProgressData marks a boss defeated, arriving does nothing. Phase tests step the
 * value written through m_21153_ down one at a time and tick once to find each threshold. Arena
 * tests place the structures, then rely on DevilArenaData and AngelArenaData to keep a cleared
 * arena empty, including after a restart. The helpers at the end read entities back from levels
 * and packets back from player connections.
 */
package com.evtator.bloodarsenalreawakened;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtator.bloodarsenalreawakened.entity.boss.FallenAngelEntity;
import com.evtator.bloodarsenalreawakened.entity.boss.RisenDevilEntity;
import com.evtator.bloodarsenalreawakened.registry.ModDimensions;
import com.evtator.bloodarsenalreawakened.registry.ModEntities;
import com.evtator.bloodarsenalreawakened.registry.ModItems;
import com.evtator.bloodarsenalreawakened.world.AngelArenaData;
import com.evtator.bloodarsenalreawakened.world.BossEncounter;
import com.evtator.bloodarsenalreawakened.world.BossProgressData;
import com.evtator.bloodarsenalreawakened.world.DevilArenaData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;

class BossTest {

    /**
     * A fresh directory per test. It holds the world, and in the config test the config file too.
     */
    @TempDir
    Path dir;

    @Test
    void arrivalSequenceRunsOnItsTicksAndADefeatedBossStaysAway() {
        TestHost host = TestHost.server(dir);
        ServerPlayer p = host.player;
        // The player is placed on the black void surface without triggering arrival, so the test
        // decides exactly when onArrive runs.
        ServerLevel bv = moveInto(p, level(host.server, true), 0.5, 0.5);
        List<Packet<?>> sent = p.f_8906_.getSentPackets();
        // Clearing the recorded packets makes indexes 0 to 3 below refer only to the encounter's
        // own title packets.
        sent.clear();
        double x = p.m_20185_(), y = p.m_20186_(), z = p.m_20189_();

        BossEncounter.onArrive(p, ModDimensions.BLACK_VOID);
        // Nothing is sent for 19 ticks. Tick 20 sends a timing packet and then the title text.
        // Tick 60 sends a second timing packet and then the subtitle.
        host.ticks(19);
        assertTrue(sent.isEmpty());
        host.ticks(1);
        assertTrue(sent.get(0) instanceof ClientboundSetTitlesAnimationPacket);
        assertEquals("The Risen Devil", ((ClientboundSetTitleTextPacket) sent.get(1)).text().getString());
        host.ticks(40);
        assertTrue(sent.get(2) instanceof ClientboundSetTitlesAnimationPacket);
        assertEquals("awakens to your trespass", ((ClientboundSetSubtitleTextPacket) sent.get(3)).text().getString());
        assertTrue(bv.getPlayedSounds().isEmpty());
        // Tick 100 plays the sound at z minus 20, where the devil will appear, and sends particles
        // one block above the player's y. The devil is still absent.
        host.ticks(40);
        assertEquals(z - 20, bv.getPlayedSounds().get(0).z());
        assertEquals(y + 1, bv.getSentParticles().get(0).y());
        assertTrue(all(bv, RisenDevilEntity.class).isEmpty());
        // Tick 120 spawns the devil at full health at the player's x and at z minus 20, within
        // 0.1.
        host.ticks(20);
        RisenDevilEntity devil = all(bv, RisenDevilEntity.class).get(0);
        assertEquals(x, devil.m_20185_(), 0.1);
        assertEquals(z - 20, devil.m_20189_(), 0.1);
        assertEquals(devil.m_21233_(), devil.m_21223_());
        // It comes at the end of that tick and finds the player by itself on its first one; its
        // first fireball comes on its 30-tick cooldown.
        host.ticks(1);
        assertSame(p, devil.m_5448_());
        host.ticks(28);
        assertTrue(all(bv, LargeFireball.class).isEmpty());
        host.ticks(1);
        assertEquals(1, all(bv, LargeFireball.class).size());
        // Arriving again while it lives brings no second devil.
        p.m_20331_(true);
        BossEncounter.onArrive(p, ModDimensions.BLACK_VOID);
        host.ticks(120);
        assertEquals(1, all(bv, RisenDevilEntity.class).size());

        // After m_6074_, the level must hold one essence of torment and one resurrection fruit.
        // The config test changes these defaults to three and none. The defeat is read from the
        // overworld's BossProgressData.
        devil.m_6074_();
        assertEquals(1, count(bv, ModItems.ESSENCE_OF_TORMENT.get()));
        assertEquals(1, count(bv, ModItems.RESURRECTION_FRUIT.get()));
        assertTrue(BossProgressData.get(host.overworld()).isRisenDevilDefeated());
        sent.clear();
        // Once the devil is defeated, a new arrival sends no packets and spawns nothing in 130
        // ticks, past the 120-tick spawn point.
        BossEncounter.onArrive(p, ModDimensions.BLACK_VOID);
        host.ticks(130);
        assertTrue(sent.isEmpty());
        assertTrue(all(bv, RisenDevilEntity.class).isEmpty());

        // The angel follows the same schedule in white day. By tick 121 it exists and targets the
        // player. Its first bolt lands at tick 150, 30 ticks after it spawns.
        ServerLevel wd = moveInto(p, level(host.server, false), 0.5, 0.5);
        BossEncounter.onArrive(p, ModDimensions.WHITE_DAY);
        host.ticks(121);
        FallenAngelEntity angel = all(wd, FallenAngelEntity.class).get(0);
        assertSame(p, angel.m_5448_());
        host.ticks(28);
        assertTrue(all(wd, LightningBolt.class).isEmpty());
        host.ticks(1);
        assertEquals(1, all(wd, LightningBolt.class).size());
    }

    @Test
    void risenDevilFightsThroughItsPhasesWithCappedSummonsAndOneEnrage() {
        TestHost host = TestHost.server(dir);
        ServerLevel ow = host.overworld();
        ServerPlayer p = host.player;
        // A second player 80 blocks away must receive none of the phase titles; the last assert
        // checks this.
        ServerPlayer far = host.server.join("Far");
        far.m_6034_(80.5, 64, 0.5);
        p.m_20331_(true);
        RisenDevilEntity devil = host.spawn(ModEntities.RISEN_DEVIL.get(), ow, 0.5, 64, 12.5);
        // Eight Blaze entities on x 15.5 to 22.5 set the starting count that the summon checks
        // measure against.
        for (int i = 0; i < 8; i++) {
            host.spawn(EntityType.f_20551_, ow, 15.5 + i, 64, 0.5);
        }

        // Thirty ticks bring the first fireball, and the devil starts out flying.
        host.ticks(30);
        assertFalse(all(ow, LargeFireball.class).isEmpty());
        assertTrue(devil.isFlying());
        // With eight present, 90 more ticks still leave eight. After one is discarded, 260 ticks
        // later there are nine.
        host.ticks(90);
        assertEquals(8, all(ow, Blaze.class).size());
        all(ow, Blaze.class).get(0).m_146870_();
        host.ticks(260);
        assertEquals(9, all(ow, Blaze.class).size());

        // The fireballs are cleared before the player is made hittable, so the health check below
        // counts only the slam.
        all(ow, LargeFireball.class).forEach(Entity::m_146870_);
        p.m_20331_(false);
        // 3.5 blocks away: inside the slam's 4, outside the melee reach.
        devil.m_6034_(4.0, 64, 0.5);
        // A value of 397 brings no title. 396 is the first value that brings Grounded Fury: the
        // devil lands, and the player drops to 10 and is set burning.
        devil.m_21153_(397);
        host.ticks(1);
        assertTrue(titles(p).isEmpty());
        devil.m_21153_(396);
        host.ticks(1);
        assertEquals(List.of("Grounded Fury"), titles(p));
        assertFalse(devil.isFlying());
        assertEquals(10, p.m_21223_());
        assertTrue(p.getRemainingFireTicks() > 0);

        p.m_20331_(true);
        // Same stepping for the second threshold: 199 is silent, 198 brings HELLFIRE. The golem,
        // placed 2 blocks away between those two ticks, loses at least 13 of its 100.
        devil.m_21153_(199);
        host.ticks(1);
        IronGolem golem = host.spawn(EntityType.IRON_GOLEM, ow, devil.m_20185_() + 2, 64, 0.5);
        devil.m_21153_(198);
        host.ticks(1);
        assertEquals(List.of("Grounded Fury", "HELLFIRE"), titles(p));
        assertTrue(golem.m_21223_() <= 100 - 13);
        assertEquals(1, devil.m_21124_(MobEffects.f_19600_).getAmplifier());
        assertEquals(0.42, devil.m_21051_(Attributes.f_22279_).getValue(), 1e-9);
        // Raising the value to 300 and then dropping it to 100 crosses both thresholds again,
        // giving four titles in all. The attribute stays 0.42, so the enrage does not stack.
        devil.m_21153_(300);
        host.ticks(1);
        devil.m_21153_(100);
        host.ticks(1);
        assertEquals(4, titles(p).size());
        assertEquals(0.42, devil.m_21051_(Attributes.f_22279_).getValue(), 1e-9);
        assertTrue(titles(far).isEmpty());
    }

    @Test
    void fallenAngelSmitesSummonsBurstsJudgesAndKeepsItsBar() {
        TestHost host = TestHost.server(dir);
        ServerLevel ow = host.overworld();
        ServerPlayer p = host.player;
        FallenAngelEntity angel = host.spawn(ModEntities.FALLEN_ANGEL.get(), ow, 0.5, 64, 80.5);
        // A player who joins after the angel spawned must still receive the bar's ADD packet.
        ServerPlayer late = host.server.join("Late");
        assertEquals(ClientboundBossEventPacket.Operation.ADD, bar(p).get(0).operation());
        assertEquals(ClientboundBossEventPacket.Operation.ADD, bar(late).get(0).operation());
        // Beyond its follow range of 64 it ignores the player until the player hits it.
        host.ticks(1);
        assertNull(angel.m_5448_());
        // After this hit for 1 from the player, 29 ticks bring one bolt, and the player is left at
        // 11.
        angel.m_6469_(p.m_269291_().m_269333_(p), 1);

        host.ticks(29);
        assertEquals(1, all(ow, LightningBolt.class).size());
        assertEquals(11, p.m_21223_());
        p.m_20331_(true);
        // Ninety more ticks bring exactly two vexes, and the angel is their owner.
        host.ticks(90);
        List<Vex> vexes = all(ow, Vex.class);
        assertEquals(2, vexes.size());
        assertEquals(angel, vexes.get(0).getOwner());

        p.m_20331_(false);
        // With the player back at 20 and 3.5 blocks from the angel, writing 300 brings Radiant
        // Descent. The player drops to 9 and gains an effect, and the bar shows 300 / 550.
        p.m_21153_(20);
        angel.m_6034_(4.0, 64, 0.5);
        angel.m_21153_(300);
        host.ticks(1);
        assertEquals(9, p.m_21223_());
        assertNotNull(p.m_21124_(MobEffects.f_19619_));
        assertEquals(300 / 550f, last(bar(p)).progress());
        assertEquals(List.of("Radiant Descent"), titles(p));

        p.m_20331_(true);
        IronGolem golem = host.spawn(EntityType.IRON_GOLEM, ow, angel.m_20185_() + 2, 64, 0.5);
        int bolts = all(ow, LightningBolt.class).size();
        // Writing 100 brings the second phase. A golem 2 blocks away loses at least 12, at least
        // three more bolts strike, and the attribute reads 0.46.
        angel.m_21153_(100);
        host.ticks(1);
        assertTrue(golem.m_21223_() <= 100 - 12);
        assertTrue(all(ow, LightningBolt.class).size() >= bolts + 3);
        assertEquals(0.46, angel.m_21051_(Attributes.f_22279_).getValue(), 1e-9);

        // Moving the late player out of the level sends them REMOVE. After the angel dies, the
        // first player also gets REMOVE, one essence of purity drops, and the defeat is recorded.
        moveInto(late, level(host.server, false), 0.5, 0.5);
        assertEquals(ClientboundBossEventPacket.Operation.REMOVE, last(bar(late)).operation());
        angel.m_6074_();
        assertEquals(ClientboundBossEventPacket.Operation.REMOVE, last(bar(p)).operation());
        assertEquals(1, count(ow, ModItems.ESSENCE_OF_PURITY.get()));
        assertTrue(BossProgressData.get(ow).isFallenAngelDefeated());
    }

    @Test
    void arenasSpawnTheirBossOnceUntilCleared() {
        TestHost host = TestHost.server(dir);
        ServerPlayer p = host.player;
        ServerLevel bv = moveInto(p, level(host.server, true), 0.5, 0.5);
        // The key read from the start is the one DevilArenaData marks cleared when this arena's
        // devil dies.
        StructureStart start = placeArena(bv, "devil_arena", p);
        BoundingBox bb = start.m_73601_();
        long key = start.m_163625_().m_45588_();

        // Within 40 ticks exactly one devil appears, at x 0.5 and at the WORLD_SURFACE height of
        // column 0, 0.
        host.ticks(40);
        List<RisenDevilEntity> devils = all(bv, RisenDevilEntity.class);
        assertEquals(1, devils.size());
        RisenDevilEntity devil = devils.get(0);
        assertEquals(bv.m_6924_(Heightmap.Types.WORLD_SURFACE, 0, 0), devil.m_20186_());
        assertEquals(0.5, devil.m_20185_());
        // Moving the devil 12 past the bound read by m_162399_ must not bring a replacement in the
        // next 40 ticks.
        devil.m_6034_(bb.m_162399_() + 12, devil.m_20186_(), 0.5);
        host.ticks(40);
        assertEquals(1, all(bv, RisenDevilEntity.class).size());

        // Once the devil is dead, the arena counts as cleared, and 80 ticks spawn no new devil.
        devil.m_6074_();
        assertTrue(DevilArenaData.get(bv).isCleared(key));
        host.ticks(80);
        assertTrue(all(bv, RisenDevilEntity.class).isEmpty());

        // The angel arena in white day spawns its own boss the same way.
        ServerLevel wd = moveInto(p, level(host.server, false), 0.5, 0.5);
        placeArena(wd, "angel_arena", p);
        host.ticks(40);
        assertEquals(1, all(wd, FallenAngelEntity.class).size());
    }

    @Test
    void arenaClearsAndDefeatsSurviveARestart() {
        TestHost host = TestHost.server(dir);
        RisenDevilEntity devil = host.spawn(ModEntities.RISEN_DEVIL.get(), level(host.server, true), 0.5, 99, 0.5);
        // Keys 5 and 7 are set by hand, so the cleared sets can be checked after reload without
        // placing any structures.
        devil.setArenaKey(5L);
        devil.m_6074_();
        FallenAngelEntity angel = host.spawn(ModEntities.FALLEN_ANGEL.get(), level(host.server, false), 0.5, 99, 0.5);
        angel.setArenaKey(7L);
        angel.m_6074_();
        // A new MinecraftServer on the same world folder must read back each arena's cleared key
        // only in that arena's own dimension. Both defeats are read back as well.
        host.server.stop();

        MinecraftServer next = new MinecraftServer(1234L, dir.resolve("world"));
        ServerLevel bv2 = level(next, true), wd2 = level(next, false);
        assertTrue(DevilArenaData.get(bv2).isCleared(5L));
        assertFalse(DevilArenaData.get(wd2).isCleared(5L));
        assertTrue(AngelArenaData.get(wd2).isCleared(7L));
        assertFalse(AngelArenaData.get(bv2).isCleared(7L));
        assertTrue(BossProgressData.get(bv2).isRisenDevilDefeated());
        assertTrue(BossProgressData.get(wd2).isFallenAngelDefeated());
    }

    @Test
    void bossAttributesAndDropsFollowTheConfig() throws Exception {
        // The file goes where the COMMON registration reads from, and is written before the host
        // starts so the values apply at load.
        Path config = dir.resolve("config/blood_arsenal_reawakened-common.toml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "[bosses]\nrisen_devil_health = 300.0\nfallen_angel_damage = 9.0\n"
                + "[drops]\nboss_essence_count = 3\ndrop_resurrection_fruit = false\n");
        TestHost host = TestHost.server(dir);
        ServerLevel ow = host.overworld();
        RisenDevilEntity devil = host.spawn(ModEntities.RISEN_DEVIL.get(), ow, 0.5, 64, 8.5);
        FallenAngelEntity angel = host.spawn(ModEntities.FALLEN_ANGEL.get(), ow, 0.5, 64, 20.5);
        // The overrides show up on spawn: the devil starts at 300 and the angel's attribute reads
        // 9.0. The kill then drops three essences and no fruit.
        assertEquals(300, devil.m_21223_());
        assertEquals(9.0, angel.m_21051_(Attributes.f_22281_).getValue());

        devil.m_6074_();
        assertEquals(3, count(ow, ModItems.ESSENCE_OF_TORMENT.get()));
        assertEquals(0, count(ow, ModItems.RESURRECTION_FRUIT.get()));
    }

    /** Onto the ground at x, z of the level, with no dimension-change event. */
    private static ServerLevel moveInto(ServerPlayer p, ServerLevel level, double x, double z) {
        // The player leaves the old level before switching, so at no point is it held by two
        // levels at once.
        p.m_284548_().removeEntity(p);
        p.setLevel(level);
        // Y comes from the MOTION_BLOCKING heightmap at the truncated x and z; for example, 0.5
        // reads column 0.
        p.m_6034_(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) x, (int) z), z);
        level.m_7967_(p);
        return level;
    }

    /** An arena start around the player, centred on x = 0, z = 0. */
    private static StructureStart placeArena(ServerLevel level, String name, ServerPlayer p) {
        // The box is 16 wide around the origin and runs from 10 below to 12 above this y. For y 64
        // it covers 54 to 76.
        int y = p.m_20183_().m_123342_();
        return level.m_215010_().place(ResourceKey.m_135785_(Registries.f_256944_,
                new ResourceLocation("blood_arsenal_reawakened", name)), new BoundingBox(-8, y - 10, -8, 8, y + 12, 8));
    }

    private static ServerLevel level(MinecraftServer server, boolean blackVoid) {
        // true selects black void, where the devil is; false selects white day, where the angel
        // is.
        return server.m_129880_(blackVoid ? ModDimensions.BLACK_VOID : ModDimensions.WHITE_DAY);
    }

    private static <T extends Entity> List<T> all(ServerLevel level, Class<T> type) {
        // Filters every entity in the level by class, so subclasses are counted too.
        return level.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /**
     * Sums stack counts, not entities, so a single item entity holding three essences counts as 3.
     */
    private static int count(ServerLevel level, Item item) {
        return all(level, ItemEntity.class).stream().filter(e -> e.m_32055_().m_41720_() == item)
                .mapToInt(e -> e.m_32055_().getCount()).sum();
    }

    /**
     * Returns every title text recorded for the player, in send order, including any from earlier
     * in the test unless the list was cleared.
     */
    private static List<String> titles(ServerPlayer p) {
        return p.f_8906_.getSentPackets().stream().filter(ClientboundSetTitleTextPacket.class::isInstance)
                .map(t -> ((ClientboundSetTitleTextPacket) t).text().getString()).toList();
    }

    /**
     * Returns the boss-bar packets in send order, so last() gives the latest operation.
     */
    private static List<ClientboundBossEventPacket> bar(ServerPlayer p) {
        return p.f_8906_.getSentPackets().stream().filter(ClientboundBossEventPacket.class::isInstance)
                .map(ClientboundBossEventPacket.class::cast).toList();
    }

    /**
     * Throws for an empty list, since index -1 is out of range.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
