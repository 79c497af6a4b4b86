/*
 * Runs a staged ritual as a state machine that advances once per server tick, holding a synced
 * phase number that moves from start to kill to charge to done. The villager and golem are kept as
 * UUIDs given through setParticipants and looked up again on every tick through findByUUID. While
 * not done, each tick draws a particle sphere and pushes participants inward and everyone else
 * outward. After the villager is gone, a synced counter climbs to CHARGE_TICKS, then the golem is
 * removed and a core item dropped. The UUIDs, phase and charge are saved to the entity tag and
 * read back on load, so a ritual resumes where it stopped.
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
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Invisible ritual entity. It holds a sphere around itself, sets the golem on
 * the villager, watches the kill, then charges the golem and "bursts" it into a
 * {@code DORMANT_ABYSSAL_CORE}.
 */
public class AbyssalForgeRitualEntity extends Entity {

    /**
     * Ritual radius, used by the particle sphere, the search box and the push thresholds in
     * enforceBarrier.
     */
    public static final double RADIUS = 5.0;
    /**
     * The counter rises by one per server tick, so the burst comes on the 80th charging tick.
     */
    private static final int CHARGE_TICKS = 80; // ~4s of charging before the burst

    /**
     * Holds one of the PHASE_* values; kept in synced entity data and saved under the "Phase" key.
     */
    private static final EntityDataAccessor<Integer> PHASE =
            SynchedEntityData.m_135353_(AbyssalForgeRitualEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> CHARGE =
            SynchedEntityData.m_135353_(AbyssalForgeRitualEntity.class, EntityDataSerializers.f_135028_);

    /**
     * The phase only moves forward, and only in tick; a missing participant discards the entity
     * instead of moving it back.
     */
    private static final int PHASE_START = 0;
    private static final int PHASE_KILL = 1;
    private static final int PHASE_CHARGE = 2;
    private static final int PHASE_DONE = 3;

    /**
     * Null until setParticipants or a load sets them; a null UUID makes findByUUID return null,
     * which fails the start phase.
     */
    private UUID villagerUUID;
    private UUID golemUUID;

    public AbyssalForgeRitualEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        // A new ritual starts at PHASE_START with zero charge; loading a saved tag overwrites both
        // values.
        this.f_19804_.m_135372_(PHASE, PHASE_START);
        this.f_19804_.m_135372_(CHARGE, 0);
    }

    public void setParticipants(UUID villager, UUID golem) {
        this.villagerUUID = villager;
        this.golemUUID = golem;
    }

    private int phase() {
        return this.f_19804_.m_135370_(PHASE);
    }

    private void setPhase(int phase) {
        this.f_19804_.m_135381_(PHASE, phase);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // The client branch only spawns ambient particles; all ritual logic below runs on the
        // server, which the ServerLevel cast relies on.
        if (this.m_9236_().f_46443_) {
            clientParticles();
            return;
        }

        ServerLevel level = (ServerLevel) this.m_9236_();
        // findByUUID returns null for an absent, dead or wrong-typed entity, so each null check
        // below covers all three cases.
        Villager villager = (Villager) findByUUID(villagerUUID, Villager.class);
        IronGolem golem = (IronGolem) findByUUID(golemUUID, IronGolem.class);

        // The phase is read before the switch, so on the tick that sets DONE the sphere still
        // draws, and the next tick skips it and discards.
        if (phase() != PHASE_DONE) {
            renderDome(level);
            enforceBarrier(level);
        }

        switch (phase()) {
            case PHASE_START -> {
                if (villager == null || golem == null) {
                    fail(level);
                    return;
                }
                // The golem is aimed at the villager once, because the phase changes right after;
                // the kill phase re-aims it if its target drifts.
                golem.m_6710_(villager);
                golem.m_6703_(villager);
                setPhase(PHASE_KILL);
                level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_11736_, SoundSource.HOSTILE, 1.6F, 0.4F);
            }
            case PHASE_KILL -> {
                if (golem == null) {
                    fail(level);
                    return;
                }
                // A villager that is missing and one that is no longer alive both count as killed
                // and start the charge.
                if (villager == null || !villager.m_6084_()) {
                    // Villager is dead — start charging the golem.
                    setPhase(PHASE_CHARGE);
                    // Resets the counter so charging always starts from zero, even if a saved tag
                    // held a stale value.
                    this.f_19804_.m_135381_(CHARGE, 0);
                    level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                            SoundEvents.f_12558_, SoundSource.HOSTILE, 0.9F, 0.3F);
                } else {
                    // Re-aims the golem on each kill tick where its target is empty or a different
                    // entity.
                    if (golem.m_5448_() == null || !golem.m_5448_().equals(villager)) {
                        golem.m_6710_(villager);
                    }
                }
            }
            case PHASE_CHARGE -> {
                if (golem == null) {
                    fail(level);
                    return;
                }
                int charge = this.f_19804_.m_135370_(CHARGE) + 1;
                this.f_19804_.m_135381_(CHARGE, charge);
                // Keep the golem burning with particles around it while it charges.
                golem.m_20254_(1);
                level.m_8767_(ParticleTypes.f_123755_,
                        golem.m_20185_(), golem.m_20186_() + 1.0, golem.m_20189_(), 4, 0.4, 0.6, 0.4, 0.02);
                // Every 10th charge tick adds a larger puff and a sound whose pitch rises with
                // charge, e.g. charge 40 gives 0.4 + 40/80 = 0.9, charge 80 gives 1.4.
                if (charge % 10 == 0) {
                    level.m_8767_(ParticleTypes.f_123745_,
                            golem.m_20185_(), golem.m_20186_() + 1.2, golem.m_20189_(), 12, 0.4, 0.6, 0.4, 0.05);
                    level.m_6263_(null, golem.m_20185_(), golem.m_20186_(), golem.m_20189_(),
                            SoundEvents.f_12404_, SoundSource.HOSTILE, 1.0F, 0.4F + charge / (float) CHARGE_TICKS);
                }
                // Burst and DONE happen on the same tick; the DONE case discards the entity on the
                // following tick.
                if (charge >= CHARGE_TICKS) {
                    burst(level, golem);
                    setPhase(PHASE_DONE);
                }
            }
            case PHASE_DONE -> this.m_146870_();
        }
    }

    /** Random particles on the sphere of the ritual radius. */
    private void renderDome(ServerLevel level) {
        // Six points per tick: theta spans a full turn and phi runs from -π/2 to π/2, so each
        // point is a unit direction scaled by RADIUS, on the sphere surface.
        for (int i = 0; i < 6; i++) {
            double theta = this.f_19796_.m_188500_() * Math.PI * 2.0;
            double phi = (this.f_19796_.m_188500_() - 0.5) * Math.PI;
            double px = this.m_20185_() + Math.cos(theta) * Math.cos(phi) * RADIUS;
            double py = this.m_20186_() + Math.sin(phi) * RADIUS;
            double pz = this.m_20189_() + Math.sin(theta) * Math.cos(phi) * RADIUS;
            level.m_8767_(ParticleTypes.f_123745_, px, py, pz, 1, 0, 0, 0, 0);
        }
    }

    /** Keep the villager & golem inside; hard-knock non-participants out. */
    private void enforceBarrier(ServerLevel level) {
        Vec3 center = this.m_20182_();
        // The cube reaches past the sphere at its corners; the distance checks below limit the
        // pushes to entities within RADIUS.
        AABB box = new AABB(this.m_20185_() - RADIUS, this.m_20186_() - RADIUS, this.m_20189_() - RADIUS,
                this.m_20185_() + RADIUS, this.m_20186_() + RADIUS, this.m_20189_() + RADIUS);
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box, LivingEntity::m_6084_)) {
            UUID id = e.m_20148_();
            // A null stored UUID never equals a real id, so with an unset participant every entity
            // is treated as an outsider.
            boolean participant = id.equals(villagerUUID) || id.equals(golemUUID);
            Vec3 toCenter = center.m_82546_(e.m_20182_());
            double dist = toCenter.m_82553_();

            if (participant) {
                // Participants beyond 4.5 blocks from the centre are pulled back at horizontal
                // speed 0.3 with a small 0.05 lift; the vertical part of the pull is replaced.
                if (dist > RADIUS - 0.5) {
                    Vec3 push = toCenter.m_82541_().m_82490_(0.3);
                    e.m_20334_(push.f_82479_, 0.05, push.f_82481_);
                    e.f_19864_ = true;
                }
                continue;
            }

            if (e instanceof Player player) {
                Vec3 dir = player.m_20182_().m_82546_(center);
                if (dir.m_82553_() < RADIUS) {
                    // A player standing exactly at the centre has no direction to normalize, so
                    // the push falls back to +X.
                    Vec3 push = dir.m_82553_() < 0.01 ? new Vec3(1, 0, 0) : dir.m_82541_();
                    push = push.m_82490_(1.4);
                    player.m_20334_(push.f_82479_, 0.55, push.f_82481_);
                    player.f_19864_ = true;
                    // Damage uses this entity's tick count, so a player inside takes 1.5 once
                    // every 10 ticks.
                    if (this.f_19797_ % 10 == 0) {
                        player.m_6469_(level.m_269111_().m_269425_(), 1.5F);
                    }
                }
            } else {
                Vec3 dir = e.m_20182_().m_82546_(center);
                if (dir.m_82553_() < RADIUS) {
                    // Non-player outsiders get a weaker push, 0.6 horizontally with 0.3 lift, and
                    // no damage.
                    Vec3 push = dir.m_82541_().m_82490_(0.6);
                    e.m_20334_(push.f_82479_, 0.3, push.f_82481_);
                    e.f_19864_ = true;
                }
            }
        }
    }

    private void burst(ServerLevel level, IronGolem golem) {
        level.m_8767_(ParticleTypes.f_123812_,
                golem.m_20185_(), golem.m_20186_() + 1.0, golem.m_20189_(), 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123745_,
                golem.m_20185_(), golem.m_20186_() + 1.0, golem.m_20189_(), 200, 1.0, 1.0, 1.0, 0.3);
        level.m_8767_(ParticleTypes.f_123755_,
                golem.m_20185_(), golem.m_20186_() + 1.0, golem.m_20189_(), 60, 1.0, 1.0, 1.0, 0.1);
        level.m_6263_(null, golem.m_20185_(), golem.m_20186_(), golem.m_20189_(),
                SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0F, 0.5F);
        level.m_6263_(null, golem.m_20185_(), golem.m_20186_(), golem.m_20189_(),
                SoundEvents.f_12556_, SoundSource.HOSTILE, 1.2F, 0.6F);

        // The golem is removed directly rather than damaged; the core drops at the ritual's
        // position, not the golem's, with an upward toss of 0.4.
        golem.m_142467_(Entity.RemovalReason.KILLED);
        ItemStack core = new ItemStack(ModItems.DORMANT_ABYSSAL_CORE.get());
        ItemEntity drop = new ItemEntity(level, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), core);
        drop.m_20334_(0, 0.4, 0);
        level.m_7967_(drop);
    }

    /**
     * Failure only plays a sound and discards the ritual; no item is dropped and the participants
     * are left as they are.
     */
    private void fail(ServerLevel level) {
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11738_, SoundSource.HOSTILE, 1.0F, 0.6F);
        this.m_146870_();
    }

    private Entity findByUUID(UUID id, Class<? extends Entity> type) {
        if (id == null) {
            return null;
        }
        ServerLevel level = (ServerLevel) this.m_9236_();
        Entity e = level.m_8791_(id);
        // Returns the entity only when it exists, matches the requested type and passes its alive
        // check; otherwise null.
        return (e != null && type.isInstance(e) && e.m_6084_()) ? e : null;
    }

    /** Ambient particles around the ritual on the client. */
    private void clientParticles() {
        // About half of client ticks spawn one particle within ±0.3 horizontally and 0.3±0.2 above
        // the ritual's position.
        if (this.f_19796_.m_188503_(2) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_175822_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.6,
                    this.m_20186_() + 0.3 + (this.f_19796_.m_188500_() - 0.5) * 0.4,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.6,
                    0.0D, 0.0D, 0.0D);
        }
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // UUIDs are restored only when their keys exist; a missing key leaves the field null,
        // which fails the start phase.
        if (tag.m_128403_("Villager")) {
            this.villagerUUID = tag.m_128342_("Villager");
        }
        if (tag.m_128403_("Golem")) {
            this.golemUUID = tag.m_128342_("Golem");
        }
        // Absent "Phase" or "Charge" keys read as 0, which puts the ritual back at PHASE_START
        // with no charge.
        this.f_19804_.m_135381_(PHASE, tag.m_128451_("Phase"));
        this.f_19804_.m_135381_(CHARGE, tag.m_128451_("Charge"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // UUID keys are written only when set, matching the presence checks on load.
        if (villagerUUID != null) {
            tag.m_128362_("Villager", villagerUUID);
        }
        if (golemUUID != null) {
            tag.m_128362_("Golem", golemUUID);
        }
        tag.m_128405_("Phase", phase());
        tag.m_128405_("Charge", this.f_19804_.m_135370_(CHARGE));
    }
}
