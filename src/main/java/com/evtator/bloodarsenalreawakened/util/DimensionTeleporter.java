/*
 * Moves a server player into another level, either to a randomly chosen safe column or to exact
 * coordinates. sendTo skips players already in the target, picks a spawn with findSafeSpawn,
 * centres it on the block and keeps the player's current facing. sendToExact passes its arguments
 * straight through. Both end in teleport, which gives Forge a custom teleporter that places the
 * player at the captured coordinates instead of searching for a portal.
 */
package com.evtator.bloodarsenalreawakened.util;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;

public final class DimensionTeleporter {

    /**
     * Half-width of the square that is searched: x and z each fall in -1500..1500, inclusive.
     */
    private static final int SPAWN_RADIUS = 1500;
    /**
     * Number of random columns tried before falling back to the origin.
     */
    private static final int MAX_TRIES = 24;

    public static void sendTo(ServerPlayer player, ServerLevel target) {
        // Reference comparison: if the player is already in the target level, sendTo returns
        // without moving the player at all.
        if (player.m_9236_() == target) return;
        BlockPos spawn = findSafeSpawn(target, player.m_217043_());

        // Adding 0.5 puts the player at the centre of the block. y is the feet block, one above
        // the floor.
        teleport(player, target,
                spawn.m_123341_() + 0.5,
                spawn.m_123342_(),
                spawn.m_123343_() + 0.5,
                player.m_146908_(),
                player.m_146909_());
    }

    /**
     * There is no same-level check and no safety scan, so the given position is used exactly as
     * passed.
     */
    public static void sendToExact(ServerPlayer player, ServerLevel target,
                                  double x, double y, double z,
                                  float yaw, float pitch) {
        teleport(player, target, x, y, z, yaw, pitch);
    }

    private static BlockPos findSafeSpawn(ServerLevel level, RandomSource rand) {
        for (int i = 0; i < MAX_TRIES; i++) {
            // With a bound of 3001 the draw spans 0..3000, and subtracting 1500 centres it on the
            // origin: 0 becomes -1500 and 3000 becomes 1500.
            int x = rand.m_188503_(SPAWN_RADIUS * 2 + 1) - SPAWN_RADIUS;
            int z = rand.m_188503_(SPAWN_RADIUS * 2 + 1) - SPAWN_RADIUS;
            BlockPos found = scanColumn(level, x, z);
            if (found != null) return found;
        }
        // No safe column found: fall back to the surface at the origin
        level.m_6325_(0, 0);
        // The origin chunk is loaded first so the surface height is real. The max keeps the spawn
        // at least one block above the bottom of the level when that height is very low.
        int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, 0, 0);
        return new BlockPos(0, Math.max(y + 1, level.m_141937_() + 1), 0);
    }

    private static BlockPos scanColumn(ServerLevel level, int x, int z) {
        // Shifting right by 4 turns block coordinates into chunk coordinates, flooring negative
        // values (x = -17 gives chunk -2). Loading the chunk first means the reads below see
        // generated blocks.
        level.m_6325_(x >> 4, z >> 4);

        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Starting three below the top limit keeps the feet block (y+1) and the head block (y+2)
        // inside the level's height.
        int top = level.m_151558_() - 3;
        int bottom = level.m_141937_() + 1;

        // The scan runs downward, so the highest standable floor with two air blocks above it
        // wins. The bottom value itself is never checked.
        for (int y = top; y > bottom; y--) {
            BlockState floor = level.m_8055_(m.m_122178_(x, y, z));
            if (!isStandable(level, m, floor)) continue;
            BlockState feet = level.m_8055_(m.m_122178_(x, y + 1, z));
            BlockState head = level.m_8055_(m.m_122178_(x, y + 2, z));
            if (!feet.m_60795_() || !head.m_60795_()) continue;
            return new BlockPos(x, y + 1, z);
        }
        return null;
    }

    /**
     * A floor qualifies only if it is not air, holds no fluid, is neither of the two listed
     * blocks, and has a non-empty collision shape at that position.
     */
    private static boolean isStandable(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.m_60795_()) return false;
        if (!state.m_60819_().m_76178_()) return false;
        if (state.m_60713_(Blocks.f_50450_)
                || state.m_60713_(Blocks.f_50083_)) return false;
        return !state.m_60812_(level, pos).m_83281_();
    }

    private static void teleport(ServerPlayer player, ServerLevel target,
                                 double x, double y, double z,
                                 float yaw, float pitch) {
        // changeDimension asks this teleporter for the destination's portal info and then for the
        // placement. Both use the coordinates captured from teleport's parameters.
        player.changeDimension(target, new ITeleporter() {
            @Override
            public Entity placeEntity(Entity entity, ServerLevel currentWorld, ServerLevel destWorld,
                                      float oldYaw, Function<Boolean, Entity> repositionEntity) {
                // Passing false tells the reposition function not to place a portal. The entity it
                // returns is then moved to the exact target.
                Entity repositioned = repositionEntity.apply(false);
                repositioned.m_6021_(x, y, z);
                return repositioned;
            }

            @Override
            public PortalInfo getPortalInfo(Entity entity, ServerLevel destWorld,
                                            Function<ServerLevel, PortalInfo> defaultPortalInfo) {
                // Keeps the entity's current velocity and uses the requested yaw and pitch.
                return new PortalInfo(new Vec3(x, y, z), entity.m_20184_(), yaw, pitch);
            }

            @Override
            public boolean isVanilla() {
                return false;
            }
        });
    }

    private DimensionTeleporter() {
    }
}
