/*
 * Each server player's END tick, throttled by f_19797_, looks for the devil_arena structure start
 * at the player's block position in BLACK_VOID. The start's long key is checked against
 * DevilArenaData and later stored on the devil through setArenaKey, while its bounding box limits
 * both the search for an existing RisenDevilEntity and the scan in floorY. A spawned devil is
 * positioned, passed through m_6518_ with MobSpawnType.STRUCTURE, and only then handed to m_7967_.
 */
package com.evtator.bloodarsenalreawakened.events;

import com.evtator.bloodarsenalreawakened.entity.boss.RisenDevilEntity;
import com.evtator.bloodarsenalreawakened.registry.ModDimensions;
import com.evtator.bloodarsenalreawakened.registry.ModEntities;
import com.evtator.bloodarsenalreawakened.world.DevilArenaData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Spawns the Risen Devil in the devil arena structure while a player is
 * inside it in the Black Void. Arenas whose structure key is marked cleared
 * get no further devil, and none spawns while one is already present.
 */
@Mod.EventBusSubscriber(modid = "blood_arsenal_reawakened", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DevilArenaSpawner {

    private static final ResourceKey<Structure> DEVIL_ARENA = ResourceKey.m_135785_(Registries.f_256944_,
        new ResourceLocation("blood_arsenal_reawakened", "devil_arena"));

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.f_19797_ % 40 != 0) return; // every 2 seconds

        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (level.m_46472_() != ModDimensions.BLACK_VOID) return;

        StructureStart start = level.m_215010_().m_220488_(player.m_20183_(), DEVIL_ARENA);
        if (!start.m_73603_()) return;
        long key = start.m_163625_().m_45588_();

        DevilArenaData data = DevilArenaData.get(level);
        // Once the key is in the cleared set, every later check at this arena stops here.
        if (data.isCleared(key)) return;

        BoundingBox bb = start.m_73601_();
        AABB area = AABB.m_82321_(bb).m_82400_(16);
        List<RisenDevilEntity> existing =
            level.m_45976_(RisenDevilEntity.class, area);
        // Any devil already inside the box from m_82400_(16) suppresses a second one.
        if (!existing.isEmpty()) return;

        // Place the devil at the arena centre, just above the floor
        int cx = (bb.m_162395_() + bb.m_162399_()) / 2;
        // Truncating division; e.g. z bounds -20 and -5 give -12.
        int cz = (bb.m_162398_() + bb.m_162401_()) / 2;
        int cy = floorY(level, bb, cx, cz);

        RisenDevilEntity devil =
            ModEntities.RISEN_DEVIL.get().m_20615_(level);
        // Null skips the spawn for this check only; the next multiple of 40 retries.
        if (devil == null) return;
        devil.m_7678_(cx + 0.5, cy, cz + 0.5, 0f, 0f);
        devil.setArenaKey(key);
        // Called before m_7967_, while the devil has not yet been added to the level.
        devil.m_6518_(level, level.m_6436_(new BlockPos(cx, cy, cz)),
            MobSpawnType.STRUCTURE, null, null);
        level.m_7967_(devil);
    }

    private static int floorY(ServerLevel level, BoundingBox bb, int x, int z) {
        // Walk down from the top of the bounding box until floor found
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Keeping y above the lower bound keeps the y - 1 lookup inside the box; e.g. bounds 60 to
        // 80 test y from 80 down to 61, reading blocks below as low as 60.
        for (int y = bb.m_162400_(); y > bb.m_162396_(); y--) {
            boolean airHere = level.m_8055_(pos.m_122178_(x, y, z)).m_60795_();
            boolean solidBelow = !level.m_8055_(pos.m_122178_(x, y - 1, z)).m_60795_();
            if (airHere && solidBelow) return y;
        }
        // Fallback when the scan finds no y where m_60795_ is true above a block where it is
        // false; the result sits two above the lower bound.
        return bb.m_162396_() + 2;
    }

    /**
     * Not meant to be instantiated; only the static handler is used.
     */
    private DevilArenaSpawner() {}
}
