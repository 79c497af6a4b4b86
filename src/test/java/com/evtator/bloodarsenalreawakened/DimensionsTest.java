/*
 * Starts test servers and checks the two custom levels, BLACK_VOID and WHITE_DAY: which chunk
 * generators they use, their height range, that terrain depends on the seed, how
 * DimensionTeleporter moves a player into them, the title sent after arrival, and that sleep is
 * refused in WHITE_DAY. Terrain is judged against the generator's own height query through
 * surface(), and checkColumn walks a whole column from -64 to 319 against the rules that height
 * implies.
 */
package com.evtator.bloodarsenalreawakened;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtator.bloodarsenalreawakened.registry.ModDimensions;
import com.evtator.bloodarsenalreawakened.util.DimensionTeleporter;
import com.evtator.bloodarsenalreawakened.world.CelestialChunkGenerator;
import com.evtator.bloodarsenalreawakened.world.InfernalChunkGenerator;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

class DimensionsTest {

    @TempDir
    Path dir;

    @Test
    void bothLevelsExistAfterStart() {
        TestHost host = TestHost.server(dir);

        ServerLevel blackVoid = host.server.m_129880_(ModDimensions.BLACK_VOID);
        ServerLevel whiteDay = host.server.m_129880_(ModDimensions.WHITE_DAY);
        assertTrue(blackVoid.getGenerator() instanceof InfernalChunkGenerator);
        assertTrue(whiteDay.getGenerator() instanceof CelestialChunkGenerator);
        for (ServerLevel level : List.of(blackVoid, whiteDay)) {
            // Both levels are expected to report -64 and 320, the bounds that every loop below and
            // checkColumn iterate over.
            assertEquals(-64, level.m_141937_());
            assertEquals(320, level.m_151558_());
        }
    }

    @Test
    void fixedSeedGivesSameColumnsTwiceAndTheGeneratorsLayers() {
        TestHost host = TestHost.server(dir);
        ServerLevel blackVoid = host.server.m_129880_(ModDimensions.BLACK_VOID);
        // Two more servers are built directly: the one with seed 1234 must reproduce the host's
        // blocks exactly, and the one with seed 99 must give different heights.
        ServerLevel again = new MinecraftServer(1234L, dir.resolve("again")).m_129880_(ModDimensions.BLACK_VOID);
        ServerLevel otherSeed = new MinecraftServer(99L, dir.resolve("other")).m_129880_(ModDimensions.BLACK_VOID);

        // Columns run along the diagonal where x equals z, from 0 to 15, one chunk's width.
        for (int x = 0; x < 16; x++) {
            for (int y = -64; y < 320; y++) {
                BlockPos pos = new BlockPos(x, y, x);
                assertSame(blackVoid.m_8055_(pos).getBlock(), again.m_8055_(pos).getBlock(), pos.toString());
            }
            checkColumn(blackVoid, x, x, Blocks.f_49991_, 40);
            checkColumn(host.server.m_129880_(ModDimensions.WHITE_DAY), x, x, Blocks.f_49990_, 50);
        }
        // Heights at two columns 200 blocks apart are joined into one string, so the assertion
        // fails only when both columns match between the seeds.
        assertNotEquals(surface(blackVoid, 0, 0) + "," + surface(blackVoid, 200, 0),
                surface(otherSeed, 0, 0) + "," + surface(otherSeed, 200, 0));

        // A column whose land lies below the lava sea, found from the generator's heights.
        int[] low = null;
        // Scans a square from -3000 to 3000 in steps of 16; both loop conditions stop as soon as
        // low is set to a column whose surface is at or below the sea level of 40.
        for (int x = -3000; low == null && x <= 3000; x += 16) {
            for (int z = -3000; low == null && z <= 3000; z += 16) {
                low = surface(blackVoid, x, z) <= 40 ? new int[] {x, z} : null;
            }
        }
        checkColumn(blackVoid, low[0], low[1], Blocks.f_49991_, 40);
        // At exactly y 40 the fluid must be present above this low column, showing the sea fills
        // down over land below it.
        assertSame(Blocks.f_49991_, blackVoid.m_8055_(new BlockPos(low[0], 40, low[1])).getBlock());
    }

    @Test
    void sendToFromTheOverworldLandsOnSafeGroundInTheBlackVoid() {
        TestHost host = TestHost.server(dir);
        ServerLevel blackVoid = host.server.m_129880_(ModDimensions.BLACK_VOID);

        DimensionTeleporter.sendTo(host.player, blackVoid);

        assertSame(blackVoid, host.player.m_9236_());
        assertTrue(blackVoid.m_6907_().contains(host.player));
        assertFalse(host.overworld().m_6907_().contains(host.player));
        BlockPos feet = host.player.m_20183_();
        // The block below the feet must be solid with an empty fluid state and must not be either
        // of the two excluded blocks, and both blocks at and above the feet must pass m_60795_.
        BlockState floor = blackVoid.m_8055_(feet.m_7918_(0, -1, 0));
        assertTrue(blackVoid.isSolid(feet.m_7918_(0, -1, 0)) && floor.m_60819_().m_76178_());
        assertFalse(floor.m_60713_(Blocks.f_50450_) || floor.m_60713_(Blocks.f_50083_));
        assertTrue(blackVoid.m_8055_(feet).m_60795_() && blackVoid.m_8055_(feet.m_7918_(0, 1, 0)).m_60795_());
        // The feet must sit exactly at the column's OCEAN_FLOOR height from the generator, so the
        // landing spot is that column's top rather than a lower opening.
        assertEquals(surface(blackVoid, feet.m_123341_(), feet.m_123343_()), feet.m_123342_());

        // Already there: no new spot is rolled.
        DimensionTeleporter.sendTo(host.player, blackVoid);
        assertEquals(feet, host.player.m_20183_());
    }

    @Test
    void arrivingQueuesTheBossSequence() {
        TestHost host = TestHost.server(dir);

        DimensionTeleporter.sendTo(host.player, host.server.m_129880_(ModDimensions.BLACK_VOID));
        // Twenty ticks are run so the queued sequence has time to send the title packet that is
        // searched for next.
        host.ticks(20);

        assertTrue(host.player.f_8906_.getSentPackets().stream()
                .anyMatch(p -> p instanceof ClientboundSetTitleTextPacket title
                        && title.text().getString().equals("The Risen Devil")));
    }

    @Test
    void sleepIsRefusedInWhiteDayAndAllowedInTheOverworld() {
        TestHost host = TestHost.server(dir);
        BlockPos bed = new BlockPos(2, 64, 0);
        host.overworld().setBlock(bed, Blocks.RED_BED.m_49966_());
        // The 90f given to m_146922_ is expected back from m_8962_ once the bed has been used.
        host.player.m_146922_(90f);

        // A null problem means sleep in the overworld went through; afterwards m_8961_ and m_8963_
        // report this bed and the overworld.
        assertNull(host.player.trySleep(bed));
        assertEquals(bed, host.player.m_8961_());
        assertSame(Level.OVERWORLD, host.player.m_8963_());
        assertEquals(90f, host.player.m_8962_());

        // The refused sleep in WHITE_DAY must leave the overworld bed and dimension untouched,
        // which the last two assertions check.
        DimensionTeleporter.sendToExact(host.player, host.server.m_129880_(ModDimensions.WHITE_DAY), 0.5, 200, 0.5, 0f, 0f);
        assertEquals(Player.BedSleepingProblem.NOT_POSSIBLE_HERE, host.player.trySleep(new BlockPos(0, 200, 0)));
        assertEquals(bed, host.player.m_8961_());
        assertSame(Level.OVERWORLD, host.player.m_8963_());
    }

    private static int surface(ServerLevel level, int x, int z) {
        // Asks the chunk generator for the OCEAN_FLOOR height using the level's random state, so
        // the value is the generator's prediction, which checkColumn compares with the level's own
        // heightmap.
        return level.getGenerator().m_214096_(x, z, Heightmap.Types.OCEAN_FLOOR, level, level.getRandomState());
    }

    /**
     * Bedrock at the bottom three rows, the solid surface where m_214096_ says, the fluid (and no
     * air) from the surface or a cave up to the sea, and no fluid above the sea.
     */
    private static void checkColumn(ServerLevel level, int x, int z, Block fluid, int sea) {
        int top = surface(level, x, z);
        // The level's heightmap must agree with the generator's prediction, so the blocks actually
        // placed match it.
        assertEquals(top, level.m_6924_(Heightmap.Types.OCEAN_FLOOR, x, z));
        for (int y = -64; y < 320; y++) {
            BlockState state = level.m_8055_(new BlockPos(x, y, z));
            String at = x + "," + y + "," + z + " " + state;
            // y at or below -62 covers -64, -63 and -62, the three bottom rows.
            if (y <= -62) {
                assertSame(Blocks.f_50752_, state.getBlock(), at);
            } else if (y >= top) {
                // From the top upward each block is the fluid up to and including sea, then
                // Blocks.f_50016_ above; with sea 40 and top 35, y 35 to 40 hold fluid and 41
                // upward do not.
                assertSame(y <= sea ? fluid : Blocks.f_50016_, state.getBlock(), at);
            } else if (state.m_60795_()) {
                assertTrue(y > sea, at);
            } else if (!state.m_60819_().m_76178_()) {
                assertTrue(state.m_60713_(fluid) && y <= sea, at);
            }
        }
    }
}
