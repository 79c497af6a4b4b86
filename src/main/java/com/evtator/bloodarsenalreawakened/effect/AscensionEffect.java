/*
 * Implements a beneficial mob effect that pushes a player steadily upward every tick, with
 * particles and sounds, and sends them to a respawn point once the effect is on its last tick. The
 * tick method runs on both sides of the level. On the client it only spawns local particles and
 * returns. On the server it broadcasts particles, plays a sound every 20 ticks and checks the
 * remaining duration. The return trip looks for a position from the stored bed, falls back to the
 * overworld spawn, then either moves the player within the current level or hands off to
 * DimensionTeleporter.sendToExact.
 */
package com.evtator.bloodarsenalreawakened.effect;

import com.evtator.bloodarsenalreawakened.util.DimensionTeleporter;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Lifts a player steadily upward with ambient particles and sounds, then returns
 * them to their bed or the world spawn when the effect runs out.
 */
public class AscensionEffect extends MobEffect {
    public AscensionEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFFE9A8);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Non-player living entities get no lift and no teleport.
        if (!(entity instanceof Player player)) {
            return;
        }
        Level level = entity.m_9236_();

        // Steady upward drift; fall distance is cleared so the landing does no damage.
        Vec3 motion = entity.m_20184_();
        // Horizontal speed is cut to 60% each tick while vertical speed is overwritten with 0.35.
        // For example, an x-speed of 0.5 becomes 0.3, then 0.18, so the climb rate stays fixed and
        // sideways drift dies out.
        entity.m_20334_(motion.f_82479_ * 0.60, 0.35, motion.f_82481_ * 0.60);
        entity.f_19789_ = 0.0F;
        entity.m_183634_();
        entity.f_19864_ = true;

        // Only this client branch spawns local particles, and it returns early, so the sounds and
        // the teleport check run only in the server copy of the level.
        if (level.f_46443_) {
            // Client-side motes drifting around the body.
            for (int i = 0; i < 3; i++) {
                // These offsets place particles within a box 0.8 wide, centred on the entity's x
                // and z, from the feet to 1.8 above them.
                double ox = (level.f_46441_.m_188500_() - 0.5) * 0.8;
                double oy = level.f_46441_.m_188500_() * 1.8;
                double oz = (level.f_46441_.m_188500_() - 0.5) * 0.8;
                level.m_7106_(ParticleTypes.f_123810_, entity.m_20185_() + ox, entity.m_20186_() + oy,
                        entity.m_20189_() + oz, 0.0, 0.02, 0.0);
            }
            // The second particle type appears only on ticks where the random draw bounded by 4
            // returns 0.
            if (level.f_46441_.m_188503_(4) == 0) {
                level.m_7106_(ParticleTypes.f_175827_, entity.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 1.0,
                        entity.m_20186_() + level.f_46441_.m_188500_() * 1.8,
                        entity.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 1.0, 0.0, 0.0, 0.0);
            }
            return;
        }

        // Reached only past the client branch, so the level is handled as a ServerLevel.
        ServerLevel server = (ServerLevel) level;
        // Constant, gentle aura.
        server.m_8767_(ParticleTypes.f_123810_, entity.m_20185_(), entity.m_20186_() + 0.5,
                entity.m_20189_(), 3, 0.3, 0.3, 0.3, 0.02);

        // Gated on the player's tick counter, so the sound plays once every 20 ticks instead of
        // every tick.
        if (player.f_19797_ % 20 == 0) {
            level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_144243_, SoundSource.PLAYERS, 0.7F, 1.2F);
        }

        // On the effect's last tick, return to bed or spawn.
        MobEffectInstance inst = entity.m_21124_(this);
        // inst is null when the effect is not found on the entity; otherwise the teleport fires
        // when the remaining count is 1 or less.
        if (inst != null && inst.m_19557_() <= 1) {
            teleportToSpawn(player);
        }
    }

    /** Teleport to the player's bed, or the overworld world spawn if no bed is set/valid. */
    private void teleportToSpawn(Player player) {
        // Any player that is not a ServerPlayer stays where it is.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        MinecraftServer server = serverPlayer.f_8924_;

        BlockPos bedPos = serverPlayer.m_8961_();
        // The bed level is looked up only when a bed position exists, and it can still be null if
        // the server returns no level for the stored dimension.
        ServerLevel bedLevel = bedPos == null ? null
                : server.m_129880_(serverPlayer.m_8963_());

        Vec3 target = null;
        ServerLevel targetLevel = null;
        float yaw = serverPlayer.m_8962_();

        if (bedLevel != null && bedPos != null) {
            // If this lookup yields no position, target stays null and the overworld fallback
            // below takes over.
            Optional<Vec3> respawn = Player.m_36130_(bedLevel, bedPos, yaw, serverPlayer.m_8964_(), true);
            if (respawn.isPresent()) {
                target = respawn.get();
                targetLevel = bedLevel;
            }
        }
        if (target == null) {
            ServerLevel overworld = server.m_129783_();
            BlockPos spawn = overworld.m_220360_();
            // Block coordinates are centred with +0.5 on x and z, so a spawn block at (10, 64, -3)
            // gives (10.5, 64.0, -2.5), and yaw resets to 0.
            target = new Vec3(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
            targetLevel = overworld;
            yaw = 0.0F;
        }

        // Departure effect at the old position, before the warp.
        if (serverPlayer.m_9236_() instanceof ServerLevel from) {
            from.m_8767_(ParticleTypes.f_123747_, serverPlayer.m_20185_(),
                    serverPlayer.m_20186_() + 0.5, serverPlayer.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
            from.m_8767_(ParticleTypes.f_123810_, serverPlayer.m_20185_(),
                    serverPlayer.m_20186_() + 0.5, serverPlayer.m_20189_(), 60, 0.5, 0.8, 0.5, 0.2);
            from.m_6263_(null, serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(),
                    SoundEvents.f_11886_, SoundSource.PLAYERS, 1.0F, 1.0F);
            from.m_6263_(null, serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(),
                    SoundEvents.f_11887_, SoundSource.PLAYERS, 1.2F, 0.8F);
        }

        // The levels are compared by reference. A same-level target gets a plain position move,
        // and any other target goes through DimensionTeleporter.sendToExact with the chosen yaw
        // and zero pitch.
        if (targetLevel == serverPlayer.m_9236_()) {
            serverPlayer.m_6021_(target.f_82479_, target.f_82480_, target.f_82481_);
        } else {
            DimensionTeleporter.sendToExact(serverPlayer, targetLevel, target.f_82479_, target.f_82480_, target.f_82481_, yaw, 0.0F);
        }

        // Arrival effect at the new position.
        if (serverPlayer.m_9236_() instanceof ServerLevel arrive) {
            arrive.m_8767_(ParticleTypes.f_123810_, serverPlayer.m_20185_(),
                    serverPlayer.m_20186_() + 0.5, serverPlayer.m_20189_(), 60, 0.5, 0.8, 0.5, 0.15);
            arrive.m_6263_(null, serverPlayer.m_20185_(), serverPlayer.m_20186_(),
                    serverPlayer.m_20189_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        // Fall distance is cleared again after the move, so none built up before the teleport
        // carries over to the new position.
        serverPlayer.f_19789_ = 0.0F;
        serverPlayer.m_183634_();
    }
}
