/*
 * Runs a timed ritual at a fixed point. Three tamed animals, tracked by UUID, are pulled to the
 * center for 40 updates, then lifted while particle beams rise from them for 100 more. After that
 * they are removed and one core item drops. The tick counter and phase are kept in synced entity
 * data and saved with the UUIDs. While the ritual is not done, a particle dome is drawn and
 * players inside its radius are pushed out and hurt. If any participant is missing or not alive
 * during rising or ascending, the ritual ends early with a sound, so setParticipants must be
 * called before the first update.
 */
package com.evtator.bloodarsenalreawakened.entity;

import com.evtator.bloodarsenalreawakened.registry.ModItems;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class AscendantForgeRitualEntity extends Entity {
    public static final double RADIUS = 5.0;
    /**
     * Durations are counted in updates. TICK restarts at 0 when rising ends, so ASCEND_TICKS is
     * measured from the start of ascending, not from the start of the ritual.
     */
    private static final int RISE_TICKS = 40;
    private static final int ASCEND_TICKS = 100;
    private static final int TOTAL_TICKS = RISE_TICKS + ASCEND_TICKS;

    /**
     * This is the update counter within the current phase, reset on the phase change. It sits in
     * synced data so clients see it and it can be saved.
     */
    private static final EntityDataAccessor<Integer> TICK =
            SynchedEntityData.m_135353_(AscendantForgeRitualEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> PHASE =
            SynchedEntityData.m_135353_(AscendantForgeRitualEntity.class, EntityDataSerializers.f_135028_);
    private static final int PHASE_RISING = 0;
    private static final int PHASE_ASCENDING = 1;
    private static final int PHASE_DONE = 2;

    private UUID wolfUUID;
    private UUID catUUID;
    private UUID parrotUUID;

    public AscendantForgeRitualEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        // Both values start at zero, so a fresh entity begins in the rising phase.
        this.f_19804_.m_135372_(TICK, 0);
        this.f_19804_.m_135372_(PHASE, PHASE_RISING);
    }

    /**
     * This only stores the ids. The entities are looked up again on every server update, so a
     * participant that unloads or dies aborts the ritual.
     */
    public void setParticipants(UUID wolf, UUID cat, UUID parrot) {
        this.wolfUUID = wolf;
        this.catUUID = cat;
        this.parrotUUID = parrot;
    }

    private int phase() { return this.f_19804_.m_135370_(PHASE); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // When the level flag is set, the entity only draws local particles and returns. Otherwise
        // the level is cast to ServerLevel.
        if (this.m_9236_().f_46443_) { clientShimmer(); return; }
        ServerLevel sl = (ServerLevel) this.m_9236_();

        TamableAnimal wolf = (TamableAnimal) findByUUID(wolfUUID);
        TamableAnimal cat = (TamableAnimal) findByUUID(catUUID);
        TamableAnimal parrot = (TamableAnimal) findByUUID(parrotUUID);

        // The dome and barrier run before the phase checks, so they still run on the update that
        // ends in fail.
        if (phase() != PHASE_DONE) {
            renderDome(sl);
            enforceBarrier(sl);
        }

        // The counter increments before the switch, so the first rising update sees t=1 and the
        // phase flips on the update where t reaches 40.
        int t = this.f_19804_.m_135370_(TICK) + 1;
        this.f_19804_.m_135381_(TICK, t);

        switch (phase()) {
            case PHASE_RISING -> {
                if (wolf == null || cat == null || parrot == null) { fail(sl); return; }
                pullToCenter(wolf); pullToCenter(cat); pullToCenter(parrot);
                if (t % 10 == 0) sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.9F, 1.2F);
                if (t >= RISE_TICKS) {
                    this.f_19804_.m_135381_(PHASE, PHASE_ASCENDING);
                    this.f_19804_.m_135381_(TICK, 0);
                    sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.6F, 1.6F);
                }
            }
            case PHASE_ASCENDING -> {
                if (wolf == null || cat == null || parrot == null) { fail(sl); return; }
                drawBeam(sl, wolf); drawBeam(sl, cat); drawBeam(sl, parrot);
                lift(wolf, 0.05); lift(cat, 0.05); lift(parrot, 0.05);
                // Pitch rises with progress: at t=20 it is 0.8+0.2=1.0, and at t=100 it is 1.8.
                if (t % 20 == 0) sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_276532_, SoundSource.PLAYERS, 1.0F, 0.8F + (t / (float) ASCEND_TICKS));
                // release runs once. The next update sees PHASE_DONE, skips the dome and barrier,
                // and discards the entity.
                if (t >= ASCEND_TICKS) { release(sl, wolf, cat, parrot); this.f_19804_.m_135381_(PHASE, PHASE_DONE); }
            }
            case PHASE_DONE -> this.m_146870_();
            default -> { }
        }
    }

    /**
     * This moves the animal horizontally toward a point 0.1 above the entity at 0.12 per update,
     * with a fixed 0.02 upward speed. Within 0.2 blocks, it is held still.
     */
    private void pullToCenter(LivingEntity e) {
        Vec3 to = this.m_20182_().m_82520_(0, 0.1, 0);
        Vec3 dir = to.m_82546_(e.m_20182_());
        if (dir.m_82553_() > 0.2) {
            // For example, an animal 3 blocks away along x gives dir length 3, normalised (1,0,0),
            // so the step is (0.12,0,0).
            Vec3 step = dir.m_82541_().m_82490_(0.12);
            e.m_20334_(step.f_82479_, 0.02, step.f_82481_);
            e.f_19864_ = true;
        } else {
            e.m_20334_(0, 0, 0);
            e.f_19864_ = true;
        }
    }

    private void lift(LivingEntity e, double speed) {
        // Horizontal velocity is halved every update so sideways drift decays, while vertical
        // velocity is set to the given speed.
        e.m_20334_(e.m_20184_().f_82479_ * 0.5, speed, e.m_20184_().f_82481_ * 0.5);
        e.f_19789_ = 0;
        e.f_19864_ = true;
    }

    private void drawBeam(ServerLevel sl, LivingEntity src) {
        double bx = src.m_20185_(), bz = src.m_20189_();
        double base = src.m_20186_() + 0.3;
        // Eight particles are stacked 1.5 apart with up to 0.5 of random jitter, so the column
        // tops out near 10.5 to 11 blocks above base.
        for (int i = 0; i < 8; i++) {
            double dy = i * 1.5 + this.f_19796_.m_188500_() * 0.5;
            sl.m_8767_(ParticleTypes.f_123810_,
                    bx + (this.f_19796_.m_188500_() - 0.5) * 0.2, base + dy,
                    bz + (this.f_19796_.m_188500_() - 0.5) * 0.2, 1, 0, 0.1, 0, 0);
        }
        sl.m_8767_(ParticleTypes.f_175827_, bx, base + 0.2, bz, 2, 0.2, 0.2, 0.2, 0);
    }

    // Scatters particles on a random point of the sphere surface each tick
    private void renderDome(ServerLevel sl) {
        for (int i = 0; i < 6; i++) {
            double yaw = this.f_19796_.m_188500_() * Math.PI * 2;
            // Yaw covers the full circle and pitch runs from -π/2 to π/2, giving points on a
            // sphere of RADIUS. Because pitch is picked uniformly, points gather more densely near
            // the poles.
            double pitch = (this.f_19796_.m_188500_() - 0.5) * Math.PI;
            double cx = this.m_20185_() + Math.cos(yaw) * Math.cos(pitch) * RADIUS;
            double cy = this.m_20186_() + Math.sin(pitch) * RADIUS;
            double cz = this.m_20189_() + Math.sin(yaw) * Math.cos(pitch) * RADIUS;
            sl.m_8767_(ParticleTypes.f_123810_, cx, cy, cz, 1, 0, 0, 0, 0);
        }
    }

    // Pushes players out of the dome and hurts them every 10 ticks while inside
    private void enforceBarrier(ServerLevel sl) {
        Vec3 center = this.m_20182_();
        // The query box is a cube around the center. The distance check below narrows it to the
        // sphere, so players in the cube corners are left alone.
        AABB wide = new AABB(this.m_20185_() - RADIUS, this.m_20186_() - RADIUS, this.m_20189_() - RADIUS,
                this.m_20185_() + RADIUS, this.m_20186_() + RADIUS, this.m_20189_() + RADIUS);
        for (Player p : sl.m_6443_(Player.class, wide, LivingEntity::m_6084_)) {
            Vec3 fromCenter = p.m_20182_().m_82546_(center);
            if (fromCenter.m_82553_() < RADIUS) {
                // A player exactly at the center has no direction, so +x is used. The push is 1.2
                // horizontally, and only its x and z parts are applied, with 0.5 upward.
                Vec3 push = (fromCenter.m_82553_() < 0.01 ? new Vec3(1,0,0) : fromCenter.m_82541_()).m_82490_(1.2);
                p.m_20334_(push.f_82479_, 0.5, push.f_82481_);
                p.f_19864_ = true;
                // Damage is timed by the entity's own age counter, not TICK, so hits land every 10
                // updates of its lifetime whatever the phase.
                if (this.f_19797_ % 10 == 0) p.m_6469_(this.m_9236_().m_269111_().m_269425_(), 1.0F);
            }
        }
    }

    private void release(ServerLevel sl, LivingEntity wolf, LivingEntity cat, LivingEntity parrot) {
        sl.m_8767_(ParticleTypes.f_123747_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 3, 0, 0, 0, 0);
        sl.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 200, 1.2, 1.5, 1.2, 0.3);
        sl.m_8767_(ParticleTypes.f_175827_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 60, 1.0, 1.0, 1.0, 0.1);

        sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 1.5F, 1.6F);
        sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_276532_, SoundSource.PLAYERS, 1.6F, 1.4F);
        sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.4F, 1.2F);

        // Each participant gets a particle burst and is removed with KILLED.
        for (LivingEntity le : new LivingEntity[]{wolf, cat, parrot}) {
            sl.m_8767_(ParticleTypes.f_123810_, le.m_20185_(), le.m_20186_() + 0.5, le.m_20189_(), 40, 0.4, 0.6, 0.4, 0.1);
            le.m_142467_(RemovalReason.KILLED);
        }

        // One core item spawns above the center and is launched straight up at 0.4.
        ItemStack core = new ItemStack(ModItems.ASCENDANT_CORE.get());
        ItemEntity drop = new ItemEntity(sl, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), core);
        drop.m_20334_(0, 0.4, 0);
        sl.m_7967_(drop);
    }

    private void fail(ServerLevel sl) {
        sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 1.0F, 1.0F);
        this.m_146870_();
    }

    /**
     * Returns null for a null id, an entity not found in this level, or one that is not alive. The
     * caller casts the result to TamableAnimal without checking its type.
     */
    private Entity findByUUID(UUID id) {
        if (id == null) return null;
        ServerLevel sl = (ServerLevel) this.m_9236_();
        Entity e = sl.m_8791_(id);
        if (e == null || !e.m_6084_()) return null;
        return e;
    }

    private void clientShimmer() {
        // On roughly half of updates, this emits one particle near the base with a slight upward
        // speed.
        if (this.f_19796_.m_188503_(2) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123810_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.5,
                    this.m_20186_() + 0.3 + (this.f_19796_.m_188500_() - 0.5) * 0.3,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.5,
                    0, 0.01, 0);
        }
    }

    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6094_() { return false; }
    /**
     * Every damage source is refused by returning false.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Missing keys keep the current UUIDs. Tick and Phase read as 0 when absent, which puts
        // the ritual back at the start of rising.
        if (tag.m_128403_("Wolf")) wolfUUID = tag.m_128342_("Wolf");
        if (tag.m_128403_("Cat")) catUUID = tag.m_128342_("Cat");
        if (tag.m_128403_("Parrot")) parrotUUID = tag.m_128342_("Parrot");
        this.f_19804_.m_135381_(TICK, tag.m_128451_("Tick"));
        this.f_19804_.m_135381_(PHASE, tag.m_128451_("Phase"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Null UUIDs are skipped, so a ritual saved before setParticipants reloads without them
        // and fails on its first update.
        if (wolfUUID != null) tag.m_128362_("Wolf", wolfUUID);
        if (catUUID != null) tag.m_128362_("Cat", catUUID);
        if (parrotUUID != null) tag.m_128362_("Parrot", parrotUUID);
        tag.m_128405_("Tick", this.f_19804_.m_135370_(TICK));
        tag.m_128405_("Phase", phase());
    }
}
