/*
 * Runs a timed ritual effect on the server, driven by one synced integer counter that is the only
 * state kept between updates. Each update raises the counter, pushes nearby players outward, then
 * hands a phase-local tick, starting at 1, to one of four phase methods that emit sounds and
 * particles placed around the entity's position. The last phase, on its first tick only, adds
 * lightning, applies an effect to living entities in a box and spawns a reagent item. The counter
 * is written and read under the "Tick" key, so a reloaded ritual resumes at the same point.
 */
package com.evtator.bloodarsenalreawakened.entity;

import com.evtator.bloodarsenalreawakened.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The Convergence Ritual: four timed phases over 300 ticks, after which the entity discards itself.<br>
 * Players nearby are pushed out every tick.<br>
 * Phase 1 (ticks 1-100): Spinning triangle of corner particles growing outward.<br>
 * Phase 2 (ticks 101-200): Swirling mixed-color particles and a central column.<br>
 * Phase 3 (ticks 201-240): Storm rising (thunder).<br>
 * Phase 4 (ticks 241-300): Lightning strikes, blindness and the reagent drop.<br>
 */
public class ConvergenceRitualEntity extends Entity
{
    /**
     * Phase ends are cumulative tick counts, not lengths: each phase receives the tick minus the
     * previous end, so phase 3 sees local 1 to 40 and phase 4 sees local 1 to 60. Moving one end
     * shifts the local range of the phase after it.
     */
    private static final int PHASE_1_END =  100;
    private static final int PHASE_2_END =  200;
    private static final int PHASE_3_END =  240;
    private static final int PHASE_4_END =  300;
    // After PHASE_4_END the entity calls discard()

    public static final double TRIANGLE_RADIUS = 1.3;
    /**
     * Serves as the half-size of the search box, as a spherical distance cutoff and as the scale
     * for push strength in pushPlayersOut.
     */
    public static final double KNOCKBACK_RADIUS = 8.0;

    /**
     * The three colors are picked by index 0, 1, 2 through colorForCorner or by i % 3; blend
     * builds new vectors rather than changing these shared constants.
     */
    private static final Vector3f COLOR_PURITY  = new Vector3f(1.0f, 0.95f, 0.55f);
    private static final Vector3f COLOR_TORMENT = new Vector3f(0.65f, 0.05f, 0.05f);
    private static final Vector3f COLOR_AWAKEN  = new Vector3f(0.65f, 0.30f, 0.95f);

    /**
     * Registered with 0 in the override just below, raised once per server update and restored
     * from the saved tag.
     */
    private static final EntityDataAccessor<Integer> TICK =
            SynchedEntityData.m_135353_(ConvergenceRitualEntity.class, EntityDataSerializers.f_135028_);

    public ConvergenceRitualEntity(EntityType<?> type, Level level)
    {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true); // No gravity
    }

    @Override
    protected void m_8097_() { this.f_19804_.m_135372_(TICK, 0); }

    private int getTick() { return this.f_19804_.m_135370_(TICK); }

    @Override
    public void m_8119_()
    {
        super.m_8119_();
        // The counter, push and phases only run when this flag is false; the cast to ServerLevel
        // on the next line relies on that.
        if (this.m_9236_().f_46443_) return;

        ServerLevel level = (ServerLevel) this.m_9236_();
        // The counter rises before dispatch, so the first update yields tick 1 and every local ==
        // 1 check fires on a phase's first update. For example tick 101 reaches phaseDissolve with
        // local 1.
        int tick = this.getTick() + 1;
        this.f_19804_.m_135381_(TICK, tick);

        // Constant Knockback
        pushPlayersOut(level);

        // Tick 240 goes to phaseStorm with local 40, tick 241 to phaseStrike with local 1, and
        // tick 301 ends the ritual; the push above still runs on that final update.
        if      (tick <= PHASE_1_END) phaseAttract(level, tick);
        else if (tick <= PHASE_2_END) phaseDissolve(level, tick - PHASE_1_END);
        else if (tick <= PHASE_3_END) phaseStorm(level, tick - PHASE_2_END);
        else if (tick <= PHASE_4_END) phaseStrike(level, tick - PHASE_3_END);
        else this.m_146870_(); // End of Ritual
    }

    // ─── Phase 1: Corner Attraction (Tension) ────────────────────────────────

    private void phaseAttract(ServerLevel level, int local)
    {
        // Opening sounds
        if (local == 1) {
            // Opening sounds play once, at local 1, which is global tick 1.
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11736_, SoundSource.HOSTILE, 1.2f, 0.6f);
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12286_, SoundSource.HOSTILE, 1.5f, 0.6f);
        }

        // Progress runs from 0.01 to 1.0, so the radius grows linearly: at local 50 it is 0.65.
        double progress = (double) local / PHASE_1_END;
        double currentRadius = TRIANGLE_RADIUS * progress;
        // Turns 0.06 radians per tick; by local 100 that is 6 radians, just short of one full turn
        // of about 6.28.
        double rotation = local * 0.06;

        for (int i = 0; i < 3; i++) {
            // The three corners sit 120 degrees apart on the current circle.
            double angle = rotation + i * (2 * Math.PI / 3);
            double px = this.m_20185_() + Math.cos(angle) * currentRadius;
            // Per-corner vertical jitter for tension
            double py = this.m_20186_() + 1.2 + Math.sin(local * 0.1 + i) * 0.1;
            double pz = this.m_20189_() + Math.sin(angle) * currentRadius;

            Vector3f color = colorForCorner(i);

            // Bright particles at corners (Tension)
            level.m_8767_(new DustParticleOptions(color, 1.8f), px, py, pz, 6, 0.1, 0.1, 0.1, 0.0);

            // Corner 2 links back to corner 0, which closes the triangle.
            int next = (i + 1) % 3;
            double nextAngle = rotation + next * (2 * Math.PI / 3);
            double nx = this.m_20185_() + Math.cos(nextAngle) * currentRadius;
            double nz = this.m_20189_() + Math.sin(nextAngle) * currentRadius;

            // Tension trail
            for (int step = 1; step < 4; step++) {
                // Steps 1 to 3 give fractions 0.25, 0.5 and 0.75, leaving out both endpoints that
                // the corner bursts already cover; the trail keeps this corner's height py.
                double frac = (double) step / 4;
                double tx = px + (nx - px) * frac;
                double tz = pz + (nz - pz) * frac;
                // Shades from this corner's color toward the next; at 0.5 between purity and
                // torment the result is (0.825, 0.5, 0.3).
                Vector3f c = blend(color, colorForCorner(next), (float) frac);
                level.m_8767_(new DustParticleOptions(c, 1.2f), tx, py, tz, 1, 0.02, 0.02, 0.02, 0.0);
            }
        }

        // Pulse sound rising in pitch
        if (local % 20 == 0) {
            // Fires at local 20, 40, 60, 80 and 100, with pitch rising from 0.78 to 1.1; local /
            // 100f uses float division so the pitch steps up each time.
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_144243_, SoundSource.HOSTILE, 0.9f, 0.7f + (local / 100f) * 0.4f);
        }
    }

    // ─── Phase 2: Dissolve & Fuse (Climax) ──────────────────────────────────

    private void phaseDissolve(ServerLevel level, int local)
    {
        // Plays once when phase 2 starts, at global tick 101.
        if (local == 1) {
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12558_, SoundSource.HOSTILE, 1.2f, 0.4f);
        }

        // Internal Swirling Alchemy Effect - The "Fusion"
        double rotation = local * 0.15;
        for (int i = 0; i < 12; i++) {
            double angle = rotation + i * 0.5;
            // Radius swings between 1.2 and 1.8 and height between 0.2 and 1.8 above the base,
            // each point offset by its index.
            double radius = 1.5 + Math.sin(local * 0.1 + i) * 0.3;
            double px = this.m_20185_() + Math.cos(angle) * radius;
            double py = this.m_20186_() + 1.0 + Math.sin(local * 0.07 + i) * 0.8;
            double pz = this.m_20189_() + Math.sin(angle) * radius;

            // Colors cycle by i % 3, so each of the three gets 4 of the 12 points.
            Vector3f color = (i % 3 == 0) ? COLOR_PURITY : (i % 3 == 1) ? COLOR_TORMENT : COLOR_AWAKEN;
            level.m_8767_(new DustParticleOptions(color, 2.0f), px, py, pz, 2, 0.05, 0.05, 0.05, 0.0);
        }

        // Particle column at the center
        for (int i = 0; i < 2; i++) {
            // Both particles in a pair share colY, so they appear at the same height with separate
            // horizontal offsets.
            double colY = this.m_20186_() + (level.f_46441_.m_188500_() * 4 - 1);
            level.m_8767_(ParticleTypes.f_123745_, this.m_20185_() + (level.f_46441_.m_188500_()-0.5)*0.4, colY,
                    this.m_20189_() + (level.f_46441_.m_188500_()-0.5)*0.4, 1, 0, 0.1, 0, 0.02);
            level.m_8767_(ParticleTypes.f_123810_, this.m_20185_() + (level.f_46441_.m_188500_()-0.5)*0.4, colY,
                    this.m_20189_() + (level.f_46441_.m_188500_()-0.5)*0.4, 1, 0, 0.1, 0, 0.02);
        }

        // Fires every 10 ticks; pitch is 0.58 at local 10 and 1.3 at local 100.
        if (local % 10 == 0) {
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_276532_, SoundSource.HOSTILE, 1.0f, 0.5f + (local / 100f) * 0.8f);
        }
    }

    // ─── Phase 3: Storm (Thunder Gather) ─────────────────────────────────────

    private void phaseStorm(ServerLevel level, int local)
    {
        // Runs once, at global tick 201, together with the two sounds below.
        if (local == 1) {
            level.m_8606_(0, 6000, true, true);
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12554_, SoundSource.HOSTILE, 2.0f, 0.3f);
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12090_, SoundSource.WEATHER, 2.5f, 0.4f);
        }

        // Storm particles above
        for(int i = 0; i < 8; i++) {
            double ry = this.m_20186_() + level.f_46441_.m_188500_() * 20;
            // Subtracting 0.5 before scaling centers the horizontal offsets on the entity.
            double rx = this.m_20185_() + (level.f_46441_.m_188500_()-0.5)*1.5;
            double rz = this.m_20189_() + (level.f_46441_.m_188500_()-0.5)*1.5;
            level.m_8767_(ParticleTypes.f_175830_, rx, ry, rz, 1, 0, 0, 0, 0.1);
        }

        // Fires at local 10, 20, 30 and 40 with pitch 0.75, 1.0, 1.25 and 1.5.
        if (local % 10 == 0) {
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12090_, SoundSource.WEATHER, 1.2f, 0.5f + (local / 40f));
        }
    }

    // ─── Phase 4: Strike (The Big Flash) ─────────────────────────────────────

    private void phaseStrike(ServerLevel level, int local)
    {
        // Every one-time effect happens at local 1, global tick 241; the remaining 59 updates only
        // run the storm particles at the end.
        if (local == 1) {
            // Giant Flash
            level.m_8767_(ParticleTypes.f_123747_, this.m_20185_(), this.m_20186_() + 1, this.m_20189_(), 5, 0, 0, 0, 0);

            // Main strike (visual only)
            LightningBolt main = EntityType.f_20465_.m_20615_(level);
            // Each bolt is positioned and added only when creation returned non-null.
            if (main != null) {
                main.m_20219_(Vec3.m_82539_(BlockPos.m_274561_(this.m_20185_(), this.m_20186_(), this.m_20189_())));
                main.m_20874_(true);
                level.m_7967_(main);
            }

            // Small strikes around
            for(int i=0; i<3; i++) {
                // Three smaller bolts sit 120 degrees apart, 3 blocks out; angle 0 places the
                // first at +3 on x.
                double angle = i * (Math.PI * 2 / 3);
                double bx = this.m_20185_() + Math.cos(angle) * 3.0;
                double bz = this.m_20189_() + Math.sin(angle) * 3.0;
                LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
                if (bolt != null) {
                    bolt.m_6027_(bx, this.m_20186_(), bz);
                    bolt.m_20874_(true);
                    level.m_7967_(bolt);
                }
            }

            // Strike sounds
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12089_, SoundSource.WEATHER, 2.5f, 0.7f);
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12090_, SoundSource.WEATHER, 2.5f, 0.6f);
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0f, 0.5f);
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12563_, SoundSource.HOSTILE, 1.4f, 0.8f);
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12355_.m_203334_(), SoundSource.HOSTILE, 1.5f, 1.4f);

            // Concentric waves (Using Dust Particles now)
            for (int ring = 1; ring <= 8; ring++) {
                // Ring radii run 0.8 to 6.4, and the point count is the floor of radius times 16:
                // 12 on ring 1 up to 102 on ring 8, 457 in total.
                double radius = ring * 0.8;
                int pointsInRing = (int)(radius * 16);
                for (int i = 0; i < pointsInRing; i++) {
                    double angle = (Math.PI * 2 * i) / pointsInRing;
                    double wx = this.m_20185_() + Math.cos(angle) * radius;
                    double wz = this.m_20189_() + Math.sin(angle) * radius;
                    // Same i % 3 color cycle as the swirl, spread around each ring.
                    Vector3f color = (i % 3 == 0) ? COLOR_PURITY : (i % 3 == 1) ? COLOR_TORMENT : COLOR_AWAKEN;
                    level.m_8767_(new DustParticleOptions(color, 2.5f), wx, this.m_20186_() + 0.5, wz, 1, 0, 0.1, 0, 0.05);
                }
            }

            // Flash Blindness to nearby living entities
            AABB blindBox = new AABB(this.m_20185_()-20, this.m_20186_()-10, this.m_20189_()-20, this.m_20185_()+20, this.m_20186_()+10, this.m_20189_()+20);
            // Searches a box 40 wide, 20 tall and 40 deep centered on the entity; the effect lasts
            // 100 ticks at amplifier 0.
            for (LivingEntity le : level.m_6443_(LivingEntity.class, blindBox, LivingEntity::m_6084_)) {
                le.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, true));
            }

            // Drop Spawn
            ItemStack reagent = new ItemStack(ModItems.REAGENT_DIVINITY.get());
            // The spawn, its sound and the particle burst all happen only in the else branch.
            if (reagent.m_41619_()) {
                // Safety net: if REAGENT_DIVINITY ever produces EMPTY, we'd rather log
                // and keep the ritual quiet than spawn an invisible-stack ItemEntity.
                System.err.println("[BAR] Convergence Ritual: REAGENT_DIVINITY produced an empty stack"
                        + " -- check ModItems registration.");
            } else {
                // Spawns 0.8 above the base, the same height as the particle burst below.
                ItemEntity drop = new ItemEntity(level, this.m_20185_(), this.m_20186_() + 0.8, this.m_20189_(), reagent);
                drop.m_20334_(0, 0.4, 0);
                drop.m_32010_(20);
                drop.m_20331_(true);
                level.m_7967_(drop);
                level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12275_, SoundSource.HOSTILE, 1.5f, 1.2f);
                // Particle burst at the drop
                level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 0.8, this.m_20189_(), 60, 0.3, 0.5, 0.3, 0.1);
            }
        }

        // Continuous Storm
        if (local % 3 == 0) {
            // Runs at local 3, 6 up to 60, twenty times over the phase.
            double rx = this.m_20185_() + (level.f_46441_.m_188500_()-0.5)*4;
            double ry = this.m_20186_() + level.f_46441_.m_188500_()*3;
            double rz = this.m_20189_() + (level.f_46441_.m_188500_()-0.5)*4;
            level.m_8767_(ParticleTypes.f_175830_, rx, ry, rz, 2, 0, 0, 0, 0.05);
        }
    }

    // ─── GEOMETRY AND HELPERS ──────────────────────────────────────────────

    private void pushPlayersOut(ServerLevel level)
    {
        // A cube search first; the distance check below narrows it to a sphere.
        AABB box = new AABB(this.m_20185_()-KNOCKBACK_RADIUS, this.m_20186_()-KNOCKBACK_RADIUS, this.m_20189_()-KNOCKBACK_RADIUS,
                this.m_20185_()+KNOCKBACK_RADIUS, this.m_20186_()+KNOCKBACK_RADIUS, this.m_20189_()+KNOCKBACK_RADIUS);
        for (Player p : level.m_6443_(Player.class, box, LivingEntity::m_6084_)) {
            if (p.m_7500_() || p.m_5833_()) continue;
            Vec3 fromCenter = p.m_20182_().m_82546_(this.m_20182_());
            double dist = fromCenter.m_82553_();
            // Cube corners reach about 13.9 blocks away, 8 times the square root of 3, so this
            // skips players outside the 8-block sphere.
            if (dist >= KNOCKBACK_RADIUS) continue;
            // Normalizing a near-zero vector is unstable, so a player almost at the center is
            // pushed along +x instead.
            Vec3 dir = dist < 0.01 ? new Vec3(1, 0, 0) : fromCenter.m_82541_();
            // Strength falls from 2.5 at the center to 1.2 at the edge; at distance 4 it is 1.2 +
            // 0.5 * 1.3 = 1.85.
            double strength = 1.2 + (1.0 - dist / KNOCKBACK_RADIUS) * 1.3;
            // Only the x and z parts of the direction are scaled; the vertical value is a fixed
            // 0.6 whatever dir.y is.
            p.m_20334_(dir.f_82479_ * strength, 0.6, dir.f_82481_ * strength);
            p.f_19864_ = true;
            p.f_19789_ = 0;
        }
    }

    /**
     * Any index other than 0 or 1 maps to the third color, so indices 0 to 2 cover all three.
     */
    private static Vector3f colorForCorner(int i) {
        return switch (i) {
            case 0  -> COLOR_PURITY;
            case 1  -> COLOR_TORMENT;
            default -> COLOR_AWAKEN;
        };
    }

    /**
     * Linear blend per channel: t = 0 gives a, t = 1 gives b, and a new vector is returned each
     * call.
     */
    private static Vector3f blend(Vector3f a, Vector3f b, float t) {
        return new Vector3f(a.x() + (b.x() - a.x()) * t, a.y() + (b.y() - a.y()) * t, a.z() + (b.z() - a.z()) * t);
    }

    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6094_() { return false; }
    /**
     * Returns false for every source and amount, and the amount is never read.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    /**
     * Uses the same "Tick" key as the write below, so a save and load round trip restores the
     * phase position.
     */
    @Override protected void m_7378_(CompoundTag tag) { this.f_19804_.m_135381_(TICK, tag.m_128451_("Tick")); }
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128405_("Tick", this.getTick()); }
}
