/*
 * Runs on the END phase of server player ticks, checking at most once per 40 ticks while the
 * player is in WHITE_DAY. The structure start found at the player's block position supplies a long
 * arena key, checked against AngelArenaData's cleared set, and a bounding box searched for an
 * existing FallenAngelEntity. Only when both checks pass is one angel created at the box's centre
 * column, on the height found by floorY, and tagged with that same key.
 */
package com.evtator.bloodarsenalreawakened.events;

import com.evtator.bloodarsenalreawakened.entity.boss.FallenAngelEntity;
import com.evtator.bloodarsenalreawakened.registry.ModDimensions;
import com.evtator.bloodarsenalreawakened.registry.ModEntities;
import com.evtator.bloodarsenalreawakened.world.AngelArenaData;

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
 * Spawns the fallen angel in the angel arena structure while a player is
 * inside it in White Day, unless the arena is cleared or an angel is already
 * there, just like the devil arena.
 */
@Mod.EventBusSubscriber(modid = "blood_arsenal_reawakened", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AngelArenaSpawner {

    private static final ResourceKey<Structure> ANGEL_ARENA = ResourceKey.m_135785_(Registries.f_256944_,
        new ResourceLocation("blood_arsenal_reawakened", "angel_arena"));

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Passes only when f_19797_ is a multiple of 40, e.g. 40, 80, 120, which limits the
        // structure and entity lookups per player.
        if (player.f_19797_ % 40 != 0) return;

        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (level.m_46472_() != ModDimensions.WHITE_DAY) return;

        StructureStart start = level.m_215010_().m_220488_(player.m_20183_(), ANGEL_ARENA);
        if (!start.m_73603_()) return;
        long key = start.m_163625_().m_45588_();

        AngelArenaData data = AngelArenaData.get(level);
        if (data.isCleared(key)) return;

        BoundingBox bb = start.m_73601_();
        AABB area = AABB.m_82321_(bb).m_82400_(16);
        List<FallenAngelEntity> existing =
            level.m_45976_(FallenAngelEntity.class, area);
        if (!existing.isEmpty()) return;

        // Integer midpoints truncate toward zero; e.g. bounds 100 and 131 give 115, and -10 and -3
        // give -6.
        int cx = (bb.m_162395_() + bb.m_162399_()) / 2;
        int cz = (bb.m_162398_() + bb.m_162401_()) / 2;
        int cy = floorY(level, bb, cx, cz);

        FallenAngelEntity angel =
            ModEntities.FALLEN_ANGEL.get().m_20615_(level);
        // A null result ends this check with nothing recorded, so a later 40-tick check tries
        // again.
        if (angel == null) return;
        // Adding 0.5 to cx and cz puts the angel mid-block rather than on the block corner.
        angel.m_7678_(cx + 0.5, cy, cz + 0.5, 0f, 0f);
        angel.setArenaKey(key);
        angel.m_6518_(level, level.m_6436_(new BlockPos(cx, cy, cz)),
            MobSpawnType.STRUCTURE, null, null);
        level.m_7967_(angel);
    }

    private static int floorY(ServerLevel level, BoundingBox bb, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Scans from bb.m_162400_() down to one above bb.m_162396_(), returning the first y where
        // m_60795_ is true there and false just below; e.g. with bounds 60 to 80, if m_60795_ is
        // true from 65 to 80 and false at 64, it returns 65.
        for (int y = bb.m_162400_(); y > bb.m_162396_(); y--) {
            boolean airHere = level.m_8055_(pos.m_122178_(x, y, z)).m_60795_();
            boolean solidBelow = !level.m_8055_(pos.m_122178_(x, y - 1, z)).m_60795_();
            if (airHere && solidBelow) return y;
        }
        // Reached when no such pair exists in the column, giving two above the lower bound.
        return bb.m_162396_() + 2;
    }

    private AngelArenaSpawner() {}
}
