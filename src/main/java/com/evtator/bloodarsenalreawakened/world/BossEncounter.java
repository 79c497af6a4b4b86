package com.evtator.bloodarsenalreawakened.world;

import com.evtator.bloodarsenalreawakened.entity.boss.AbstractGeoBoss;
import com.evtator.bloodarsenalreawakened.entity.boss.FallenAngelEntity;
import com.evtator.bloodarsenalreawakened.entity.boss.RisenDevilEntity;
import com.evtator.bloodarsenalreawakened.registry.ModDimensions;
import com.evtator.bloodarsenalreawakened.registry.ModEntities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Boss intro on arriving in a boss dimension. Titles, a warning and the spawn are queued with the
 * server tick each waits for, and run from the server tick.
 */
@Mod.EventBusSubscriber(modid = "blood_arsenal_reawakened", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BossEncounter {

    private BossEncounter() {
    }

    /**
     * Blocks toward negative z from the player where the boss appears.
     */
    private static final int SPAWN_DISTANCE = 20;

    /**
     * Queued steps and the server tick each waits for. A TickTask handed to the server runs as
     * soon as the server has spare time, not on its tick, so the delays are counted here.
     */
    private static final Map<Runnable, Integer> PENDING = new LinkedHashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        int now = event.getServer().m_129921_();
        // Copied first, so a step that runs may change the queue.
        for (Map.Entry<Runnable, Integer> step : new ArrayList<>(PENDING.entrySet())) {
            if (step.getValue() <= now) {
                PENDING.remove(step.getKey());
                step.getKey().run();
            }
        }
    }

    /**
     * Dimension keys are compared by identity. Any other dimension does nothing.
     */
    public static void onArrive(ServerPlayer player, ResourceKey<Level> dimension) {
        if (dimension == ModDimensions.BLACK_VOID) {
            tryStart(player, BossKind.DEVIL);
        } else if (dimension == ModDimensions.WHITE_DAY) {
            tryStart(player, BossKind.ANGEL);
        }
    }

    private static void tryStart(ServerPlayer player, BossKind kind) {
        ServerLevel level = player.m_284548_();
        BossProgressData data = BossProgressData.get(level);

        // Defeat flags are world-wide, so once a boss is beaten it never starts again for any
        // player.
        if (kind == BossKind.DEVIL && data.isRisenDevilDefeated()) return;
        if (kind == BossKind.ANGEL && data.isFallenAngelDefeated()) return;

        // The player's x and y are kept. For example, a player at z=100 gets the boss at z=80, at
        // the same height.
        double sx = player.m_20185_();
        double sy = player.m_20186_();
        double sz = player.m_20189_() - SPAWN_DISTANCE;

        scheduleSequence(level, player, kind, sx, sy, sz);
    }

    /**
     * Each delay counts from the server tick when this runs. At 20 ticks per second, 20, 60, 100
     * and 120 ticks are 1, 3, 5 and 6 seconds.
     */
    private static void scheduleSequence(ServerLevel level, ServerPlayer player, BossKind kind,
                                         double sx, double sy, double sz) {
        int now = level.m_7654_().m_129921_();
        // Title (after 1 second)
        PENDING.put(() -> {
            // Timings are in ticks: 10 fade-in, 60 stay, 20 fade-out. They are sent before the
            // text so they apply to this title.
            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 60, 20));
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(kind.title()));
        }, now + 20);

        // Subtitle (after 3 seconds)
        PENDING.put(() -> {
            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(5, 60, 20));
            player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(kind.subtitle()));
        }, now + 60);

        // Warning sound + particles (after 5 seconds)
        PENDING.put(() -> {
            // A null player means no listener is left out, so the arriving player hears it too.
            level.m_6263_(null, sx, sy, sz, kind.warningSound(), SoundSource.HOSTILE, 2.0f, kind.warningPitch());
            // Particles appear one block above the spawn point, where the boss will stand.
            level.m_8767_(kind.warningParticle(), sx, sy + 1, sz, 80, 1.0, 1.5, 1.0, 0.1);
        }, now + 100);

        // Spawn boss (after 6 seconds)
        PENDING.put(() -> {
            spawnBoss(level, kind, sx, sy, sz);
        }, now + 120);
    }

    @SuppressWarnings("deprecation")
    private static void spawnBoss(ServerLevel level, BossKind kind, double x, double y, double z) {
        // The encounter is in progress while a boss is within its 64-block follow range of the
        // spawn point, so a player arriving there again, or a second player, brings no other.
        AABB near = new AABB(BlockPos.m_274561_(x, y, z)).m_82400_(64.0);
        if (!level.m_45976_(AbstractGeoBoss.class, near).isEmpty()) return;
        AbstractGeoBoss boss;
        if (kind == BossKind.DEVIL) {
            boss = new RisenDevilEntity(ModEntities.RISEN_DEVIL.get(), level);
        } else {
            boss = new FallenAngelEntity(ModEntities.FALLEN_ANGEL.get(), level);
        }
        boss.m_7678_(x, y, z, 180f, 0f);
        // The spawn hook runs before the entity is added, so the name and full health are already
        // set when it enters the world.
        boss.m_6518_(level, level.m_6436_(BlockPos.m_274561_(x, y, z)), MobSpawnType.EVENT, null, null);
        level.m_7967_(boss);
    }

    /**
     * Every choice is made by DEVIL versus the rest, so any kind other than DEVIL gets the angel
     * values.
     */
    private enum BossKind {
        DEVIL, ANGEL;

        Component title() {
            return this == DEVIL ? Component.m_237113_("The Risen Devil").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
                    : Component.m_237113_("The Fallen Angel").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        }

        Component subtitle() {
            return this == DEVIL ? Component.m_237113_("awakens to your trespass").m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC)
                    : Component.m_237113_("judges those who ascend").m_130944_(ChatFormatting.YELLOW, ChatFormatting.ITALIC);
        }

        SoundEvent warningSound() {
            return this == DEVIL ? SoundEvents.f_12554_ : SoundEvents.f_12355_.m_203334_();
        }

        float warningPitch() {
            return this == DEVIL ? 0.5f : 1.4f;
        }

        ParticleOptions warningParticle() {
            return this == DEVIL ? ParticleTypes.f_123745_ : ParticleTypes.f_123810_;
        }
    }
}
