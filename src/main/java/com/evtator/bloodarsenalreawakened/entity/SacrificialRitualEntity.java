/*
 * Runs a villager-sacrifice rite as a stationary entity. On the server, each tick counts the
 * living villagers in a cube that reaches RADIUS from the rite. Once REQUIRED_VILLAGERS are
 * present it sets DRAINING and advances PROGRESS, streams particles, draws a particle sphere,
 * pulls villagers inward and pushes non-owner players out; it resets if the count drops. When
 * PROGRESS reaches DRAIN_TICKS the villagers are killed and ARMED is set, after which ticks only
 * emit particles. Interaction either repacks an idle rite into a dropped core or sends the owner
 * of an armed rite to the Black Void.
 */
package com.evtator.bloodarsenalreawakened.entity;

import com.evtator.bloodarsenalreawakened.registry.ModDimensions;
import com.evtator.bloodarsenalreawakened.registry.ModItems;
import com.evtator.bloodarsenalreawakened.util.DimensionTeleporter;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Sacrificial Rite: while enough living villagers stand within {@link #RADIUS} blocks, the rite drains
 * them for {@link #DRAIN_TICKS} ticks. On completion the villagers die and the rite becomes armed; its owner
 * can then right-click it to travel to the Black Void. Sneak-right-clicking an idle rite returns a
 * {@link com.evtator.bloodarsenalreawakened.registry.ModItems#DORMANT_ABYSSAL_CORE dormant core}.
 */
public class SacrificialRitualEntity extends Entity {
    /** Villagers needed inside the radius for the drain to run. */
    public static final int REQUIRED_VILLAGERS = 10;
    /**
     * Half-width of the cube searched for villagers and players; the barrier sphere and the player
     * ejection check use it as a true radius.
     */
    public static final double RADIUS = 6.0;
    /**
     * Consecutive draining ticks needed for completion; progress rises by one per server tick, so
     * this is thirty seconds at the standard 20 ticks per second.
     */
    public static final int DRAIN_TICKS = 600;

    /**
     * Kept in synced entity data so the client can read drain progress; counts up from 0 while
     * draining and stays at DRAIN_TICKS after completion.
     */
    private static final EntityDataAccessor<Integer> PROGRESS = SynchedEntityData.m_135353_(SacrificialRitualEntity.class, EntityDataSerializers.f_135028_);
    /**
     * True from the first tick with enough villagers until the rite aborts or completes.
     */
    private static final EntityDataAccessor<Boolean> DRAINING = SynchedEntityData.m_135353_(SacrificialRitualEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Set once on completion and never cleared by this class; an armed rite stops draining and
     * only waits for its owner.
     */
    private static final EntityDataAccessor<Boolean> ARMED = SynchedEntityData.m_135353_(SacrificialRitualEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Server-side only, not synced. Null means any player may use the armed rite and no player is
     * spared by the barrier.
     */
    private UUID ownerUUID;

    public SacrificialRitualEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        // Registers the three synced values with their idle defaults: no progress, not draining,
        // not armed.
        this.f_19804_.m_135372_(PROGRESS, 0);
        this.f_19804_.m_135372_(DRAINING, false);
        this.f_19804_.m_135372_(ARMED, false);
    }

    public boolean isArmed() {
        return this.f_19804_.m_135370_(ARMED);
    }

    public boolean isDraining() {
        return this.f_19804_.m_135370_(DRAINING);
    }

    public int getProgress() {
        return this.f_19804_.m_135370_(PROGRESS);
    }

    /**
     * Clamped to 1 so progress past DRAIN_TICKS still gives a full fraction; for example progress
     * 300 gives 300 / 600 = 0.5.
     */
    public float getProgressFraction() {
        return Math.min(1.0F, this.getProgress() / (float) DRAIN_TICKS);
    }

    public void setOwner(UUID uuid) {
        this.ownerUUID = uuid;
    }

    public UUID getOwnerUUID() {
        return this.ownerUUID;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client copies only emit ambient particles; all rite logic runs on the server.
        if (this.m_9236_().f_46443_) {
            this.clientParticles();
            return;
        }

        if (this.isArmed()) {
            // An armed rite skips the villager checks entirely and emits a burst every 40 ticks.
            if (this.f_19797_ % 40 == 0) {
                ((ServerLevel) this.m_9236_()).m_8767_(ParticleTypes.f_123745_,
                        this.m_20185_(), this.m_20186_() + 0.3D, this.m_20189_(),
                        8, 0.3D, 0.3D, 0.3D, 0.01D);
            }
            return;
        }

        List<Villager> villagers = this.nearbyVillagers();

        // Idle rites start only with enough villagers; once draining, this branch is entered every
        // tick so the count is rechecked below.
        if (this.isDraining() || villagers.size() >= REQUIRED_VILLAGERS) {
            if (!this.isDraining()) {
                // The sound plays only on the transition into draining, not on every tick.
                this.f_19804_.m_135381_(DRAINING, true);
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_11736_, SoundSource.HOSTILE, 1.4F, 0.5F);
            }

            // Losing a villager mid-drain resets the rite.
            if (villagers.size() < REQUIRED_VILLAGERS) {
                // Any drop below REQUIRED_VILLAGERS, even for a single tick, clears progress to 0,
                // so the next attempt needs the full DRAIN_TICKS again.
                this.abortDrain();
                return;
            }

            // Progress is stored before completion is checked, so the tick that reaches
            // DRAIN_TICKS also arms the rite.
            int progress = this.getProgress() + 1;
            this.f_19804_.m_135381_(PROGRESS, progress);

            this.streamParticlesFromVillagers(villagers);
            this.renderBarrier();
            this.enforceBarrier(villagers);

            if (progress >= DRAIN_TICKS) {
                this.complete(villagers);
            }
        }
    }

    private void streamParticlesFromVillagers(List<Villager> villagers) {
        ServerLevel server = (ServerLevel) this.m_9236_();
        Vec3 to = this.m_20182_().m_82520_(0.0D, 0.3D, 0.0D);
        // Stream density grows with progress: 2 points per villager at the start, 3 at half (2 +
        // (int) 1.5), 5 at full.
        int pointsPerVillager = 2 + (int) (3.0F * this.getProgressFraction());
        for (Villager v : villagers) {
            // Each stream starts at the villager's mid-height and ends 0.3 above the rite.
            Vec3 from = v.m_20182_().m_82520_(0.0D, v.m_20206_() * 0.5D, 0.0D);
            Vec3 dir = to.m_82546_(from);
            // Random points along the line from the villager to the rite.
            for (int i = 0; i < pointsPerVillager; i++) {
                // A t in [0, 1) picks a point from the villager (t = 0) toward the rite.
                double t = this.f_19796_.m_188500_();
                Vec3 p = from.m_82549_(dir.m_82490_(t));
                server.m_8767_(ParticleTypes.f_175823_, p.f_82479_, p.f_82480_, p.f_82481_,
                        1, 0.02D, 0.02D, 0.02D, 0.0D);
            }
            // A second puff at each villager appears only on every fourth tick.
            if (this.f_19797_ % 4 == 0) {
                server.m_8767_(ParticleTypes.f_123798_, from.f_82479_, from.f_82480_ + 0.1D, from.f_82481_,
                        1, 0.05D, 0.05D, 0.05D, 0.0D);
            }
        }
    }

    private void renderBarrier() {
        ServerLevel server = (ServerLevel) this.m_9236_();
        int perTick = 6;
        // Random points on a sphere of RADIUS around the rite.
        for (int i = 0; i < perTick; i++) {
            // Yaw spans a full turn and pitch runs from -90 to +90 degrees, so points cover the
            // whole sphere, more densely near the poles.
            double yaw = this.f_19796_.m_188500_() * Math.PI * 2.0D;
            double pitch = (this.f_19796_.m_188500_() - 0.5D) * Math.PI;
            double cx = this.m_20185_() + Math.cos(yaw) * Math.cos(pitch) * RADIUS;
            double cy = this.m_20186_() + Math.sin(pitch) * RADIUS;
            double cz = this.m_20189_() + Math.sin(yaw) * Math.cos(pitch) * RADIUS;
            server.m_8767_(ParticleTypes.f_123745_, cx, cy, cz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    private void enforceBarrier(List<Villager> villagers) {
        Vec3 center = this.m_20182_();
        // Queries the same cube as nearbyVillagers.
        AABB wide = new AABB(this.m_20185_() - RADIUS, this.m_20186_() - RADIUS, this.m_20189_() - RADIUS,
                this.m_20185_() + RADIUS, this.m_20186_() + RADIUS, this.m_20189_() + RADIUS);

        // Villagers near the edge are pulled back towards the centre.
        List<Villager> all = this.m_9236_().m_6443_(Villager.class, wide, LivingEntity::m_6084_);
        for (Villager v : all) {
            Vec3 toCenter = center.m_82546_(v.m_20182_());
            double dist = toCenter.m_82553_();
            // Only villagers farther than 5.5 from the centre are moved, at horizontal speed 0.35
            // with 0.1 upward; one in a cube corner at distance 7, beyond RADIUS, is pulled in
            // too.
            if (dist > 5.5D) {
                Vec3 push = toCenter.m_82541_().m_82490_(0.35D);
                v.m_20334_(push.f_82479_, 0.1D, push.f_82481_);
                v.f_19864_ = true;
            }
        }

        // Players other than the owner are thrown out and hurt.
        List<Player> players = this.m_9236_().m_6443_(Player.class, wide, LivingEntity::m_6084_);
        for (Player p : players) {
            // The owner is exempt only when an owner is set; with no owner every player in range
            // is ejected.
            if (this.ownerUUID != null && p.m_20148_().equals(this.ownerUUID)) {
                continue;
            }
            Vec3 fromCenter = p.m_20182_().m_82546_(center);
            double dist = fromCenter.m_82553_();
            // A spherical check inside the cubic search, so players in the cube's corners are left
            // alone.
            if (dist < RADIUS) {
                // A player exactly at the centre has no direction, so a fixed +X push avoids
                // normalizing a zero vector; otherwise the push is 1.2 outward plus 0.5 upward.
                Vec3 push = (dist < 0.01D ? new Vec3(1.0D, 0.0D, 0.0D) : fromCenter.m_82541_()).m_82490_(1.2D);
                p.m_20334_(push.f_82479_, 0.5D, push.f_82481_);
                p.f_19864_ = true;
                // One point of damage lands on ticks divisible by 10, twice a second at 20 ticks
                // per second, while the player stays inside.
                if (this.f_19797_ % 10 == 0) {
                    p.m_6469_(this.m_9236_().m_269111_().m_269425_(), 1.0F);
                }
            }
        }
    }

    /**
     * Reached only while not armed, since armed rites return early in the tick; ARMED is left
     * untouched.
     */
    private void abortDrain() {
        this.f_19804_.m_135381_(DRAINING, false);
        this.f_19804_.m_135381_(PROGRESS, 0);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11738_, SoundSource.HOSTILE, 1.0F, 0.6F);
    }

    private void complete(List<Villager> villagers) {
        ServerLevel server = (ServerLevel) this.m_9236_();
        // One damage source is reused for every villager.
        DamageSource src = this.m_9236_().m_269111_().m_269425_();
        for (Villager v : villagers) {
            // Any villager still alive after the maximum-value damage gets the second call below.
            v.m_6469_(src, Float.MAX_VALUE);
            if (v.m_6084_()) {
                v.m_6074_();
            }
            server.m_8767_(ParticleTypes.f_123755_, v.m_20185_(), v.m_20186_() + 0.5D, v.m_20189_(),
                    20, 0.2D, 0.4D, 0.2D, 0.02D);
            server.m_8767_(ParticleTypes.f_123746_, v.m_20185_(), v.m_20186_() + 0.5D, v.m_20189_(),
                    8, 0.1D, 0.3D, 0.1D, 0.05D);
        }
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12563_, SoundSource.HOSTILE, 1.6F, 0.6F);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12090_, SoundSource.HOSTILE, 1.4F, 1.0F);
        server.m_8767_(ParticleTypes.f_123812_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                1, 0.0D, 0.0D, 0.0D, 0.0D);
        server.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_(),
                120, 0.8D, 0.8D, 0.8D, 0.2D);
        // Progress stays at DRAIN_TICKS; clearing DRAINING and setting ARMED makes the next tick
        // take the armed branch.
        this.f_19804_.m_135381_(DRAINING, false);
        this.f_19804_.m_135381_(ARMED, true);
    }

    private List<Villager> nearbyVillagers() {
        // A cube, not a sphere: a villager RADIUS away along every axis, about 10.4 blocks
        // diagonally, still counts.
        AABB box = new AABB(this.m_20185_() - RADIUS, this.m_20186_() - RADIUS, this.m_20189_() - RADIUS,
                this.m_20185_() + RADIUS, this.m_20186_() + RADIUS, this.m_20189_() + RADIUS);
        // Only living villagers are returned, so dying ones don't count toward REQUIRED_VILLAGERS.
        return this.m_9236_().m_6443_(Villager.class, box, LivingEntity::m_6084_);
    }

    private void clientParticles() {
        // About one tick in three spawns a particle jittered within 0.3 horizontally and 0.2
        // vertically around a point 0.3 above the rite.
        if (this.f_19796_.m_188503_(3) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_175822_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 0.6D,
                    this.m_20186_() + 0.3D + (this.f_19796_.m_188500_() - 0.5D) * 0.4D,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 0.6D,
                    0.0D, 0.0D, 0.0D);
        }
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // The client returns at once; the server decides the outcome.
        if (this.m_9236_().f_46443_) {
            return InteractionResult.m_19078_(true);
        }

        // Sneak-use on an idle rite packs it back into a dormant core.
        if (player.m_6144_() && !this.isDraining() && !this.isArmed() && this.getProgress() == 0) {
            ItemStack core = new ItemStack(ModItems.DORMANT_ABYSSAL_CORE.get());
            ItemEntity drop = new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), core);
            // Small upward toss for the dropped core.
            drop.m_20334_(0.0D, 0.2D, 0.0D);
            this.m_9236_().m_7967_(drop);
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12019_, SoundSource.PLAYERS, 0.8F, 0.8F);
            this.m_146870_();
            return InteractionResult.SUCCESS;
        }

        if (this.isArmed() && player instanceof ServerPlayer sp) {
            // Without an owner any server player may use the armed rite; a non-owner gets FAIL.
            if (this.ownerUUID != null && !sp.m_20148_().equals(this.ownerUUID)) {
                return InteractionResult.FAIL;
            }
            ServerLevel target = sp.f_8924_.m_129880_(ModDimensions.BLACK_VOID);
            // If the Black Void level is unavailable the rite stays and the call falls through to
            // PASS.
            if (target != null) {
                DimensionTeleporter.sendTo(sp, target);
                // The rite is discarded right after the teleport call, so each armed rite carries
                // one trip.
                this.m_146870_();
                return InteractionResult.SUCCESS;
            }
        }
        return InteractionResult.PASS;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Always refuses damage, so the rite cannot be destroyed by attacks.
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Restores the synced values, so a reloaded rite resumes mid-drain or armed.
        this.f_19804_.m_135381_(PROGRESS, tag.m_128451_("Progress"));
        this.f_19804_.m_135381_(DRAINING, tag.m_128471_("Draining"));
        this.f_19804_.m_135381_(ARMED, tag.m_128471_("Armed"));
        // Owner is read only when present; otherwise the field keeps its current value, null for a
        // fresh entity.
        if (tag.m_128403_("Owner")) {
            this.ownerUUID = tag.m_128342_("Owner");
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Progress", this.getProgress());
        tag.m_128379_("Draining", this.isDraining());
        tag.m_128379_("Armed", this.isArmed());
        // Owner is written only when set, matching the guarded read above.
        if (this.ownerUUID != null) {
            tag.m_128362_("Owner", this.ownerUUID);
        }
    }
}
