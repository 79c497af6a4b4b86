/*
 * Tests the resurrection fruit end to end on a test server. Eating it applies the ascension
 * effect, and the effect lifts the player and holds a checked player value at zero. When the
 * effect ends, the player goes back to the overworld beside a recorded bed, or to the overworld
 * spawn at 0.5, 64, 0.5 when there is no bed or it is gone. A mob that eats the fruit gets the
 * effect but ends where it started. Each test builds its own TestHost in a fresh directory, so no
 * world state carries between tests.
 */
package com.evtator.bloodarsenalreawakened;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtator.bloodarsenalreawakened.registry.ModDimensions;
import com.evtator.bloodarsenalreawakened.registry.ModEffects;
import com.evtator.bloodarsenalreawakened.registry.ModItems;
import com.evtator.bloodarsenalreawakened.util.DimensionTeleporter;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

class AscensionTest {

    /**
     * JUnit gives each test a new empty directory, and TestHost keeps its world there.
     */
    @TempDir
    Path dir;

    @Test
    void fruitLiftsThePlayerThenReturnsThemBesideTheirBed() {
        TestHost host = TestHost.server(dir);
        ServerPlayer player = host.player;
        BlockPos bed = new BlockPos(3, 64, 0);
        host.overworld().setBlock(bed, Blocks.RED_BED.m_49966_());
        // The test needs a null result here. The return spot asserted at the end depends on this
        // bed being recorded.
        assertNull(player.trySleep(bed));
        // A stack of two lets the count check after eating prove that exactly one fruit is used.
        ItemStack fruit = new ItemStack(ModItems.RESURRECTION_FRUIT.get(), 2);

        player.eat(fruit);
        assertEquals(1, fruit.getCount());
        assertNotNull(player.m_21124_(ModEffects.ASCENSION.get()));
        // After 80 ticks the player must be above y 80, having started at 64, and the value
        // checked next must be exactly 0.0 while being lifted.
        host.ticks(80);
        assertTrue(player.m_20186_() > 80, "lifted: " + player.m_20186_());
        assertEquals(0.0F, player.f_19789_);
        // By tick 160 the effect is gone. The last 40 ticks give the return step time to run.
        host.ticks(80);
        assertNull(player.m_21124_(ModEffects.ASCENSION.get()));
        host.ticks(40);

        assertSame(host.overworld(), player.m_9236_());
        // With the bed at x 3, z 0, the player lands at 3.5, 64, -0.5: x is 3 + 0.5, and z is 0 -
        // 1 + 0.5, one block toward negative z from the bed's centre.
        assertEquals(3.5, player.m_20185_(), 1e-9);
        assertEquals(64.0, player.m_20186_(), 1e-9);
        assertEquals(-0.5, player.m_20189_(), 1e-9);
    }

    @Test
    void withoutABedThePlayerReturnsFromWhiteDayToTheOverworldSpawn() {
        TestHost host = TestHost.server(dir);
        ServerPlayer player = host.player;
        // Sending the player into white day first means the return has to cross dimensions. The
        // value set to 90 here must read 0 once the player is back.
        DimensionTeleporter.sendTo(player, host.server.m_129880_(ModDimensions.WHITE_DAY));
        player.m_146922_(90.0F);

        player.eat(new ItemStack(ModItems.RESURRECTION_FRUIT.get()));
        host.ticks(200);

        assertSame(host.overworld(), player.m_9236_());
        // With no bed recorded, the fallback is the overworld spawn at 0.5, 64, 0.5.
        assertEquals(0.5, player.m_20185_(), 1e-9);
        assertEquals(64.0, player.m_20186_(), 1e-9);
        assertEquals(0.5, player.m_20189_(), 1e-9);
        assertEquals(0.0F, player.m_146908_());
    }

    @Test
    void aBrokenBedSendsThePlayerToTheOverworldSpawn() {
        TestHost host = TestHost.server(dir);
        ServerPlayer player = host.player;
        BlockPos bed = new BlockPos(3, 64, 0);
        host.overworld().setBlock(bed, Blocks.RED_BED.m_49966_());
        player.trySleep(bed);
        // Overwriting the bed's block after the sleep leaves a recorded position with no bed. This
        // must fall back exactly as if there were no bed at all.
        host.overworld().setBlock(bed, Blocks.f_50016_.m_49966_());
        // The player stands away from both the bed and the spawn, so landing at 0.5, 64, 0.5 can
        // only come from the fallback.
        player.m_6021_(8.5, 64, 8.5);

        player.eat(new ItemStack(ModItems.RESURRECTION_FRUIT.get()));
        host.ticks(200);

        assertEquals(0.5, player.m_20185_(), 1e-9);
        assertEquals(64.0, player.m_20186_(), 1e-9);
        assertEquals(0.5, player.m_20189_(), 1e-9);
    }

    @Test
    void aMobThatEatsTheFruitGetsTheEffectButIsNotMoved() {
        TestHost host = TestHost.server(dir);
        Villager villager = host.spawn(EntityType.VILLAGER, host.overworld(), 5.5, 64, 5.5);

        // The fruit item's method is called directly with the villager as the consumer, since a
        // mob has no eat call like the player's.
        ModItems.RESURRECTION_FRUIT.get().m_5922_(new ItemStack(ModItems.RESURRECTION_FRUIT.get()), host.overworld(), villager);
        assertNotNull(villager.m_21124_(ModEffects.ASCENSION.get()));
        host.ticks(200);

        // After the same 200 ticks the players are given, the villager must be exactly where it
        // spawned.
        assertEquals(5.5, villager.m_20185_(), 1e-9);
        assertEquals(64.0, villager.m_20186_(), 1e-9);
        assertEquals(5.5, villager.m_20189_(), 1e-9);
    }
}
