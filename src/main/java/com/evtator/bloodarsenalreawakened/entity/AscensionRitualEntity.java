/*
 * Implements a ritual entity that moves through three states: idle, channeling and armed. On the
 * server, each call of m_8119_ asks findChanneler for the nearest qualifying player and starts a
 * channel when skyConditionsOk passes. While the same player stays within MAX_MOVE of where they
 * began, PROGRESS advances by one per call; streamFromPlayer draws a particle beam, and every
 * DAMAGE_INTERVAL steps the player takes damage. Reaching CHANNEL_TICKS runs complete, which sets
 * ARMED, after which m_6096_ lets the recorded channeler go to ModDimensions.WHITE_DAY. PROGRESS,
 * CHANNELING and ARMED live in synced entity data, the UUIDs and anchor in plain fields, and
 * m_7380_/m_7378_ persist all of them.
 */
package com.evtator.bloodarsenalreawakened.entity;

import com.evtator.bloodarsenalreawakened.registry.ModDimensions;
import com.evtator.bloodarsenalreawakened.registry.ModItems;
import com.evtator.bloodarsenalreawakened.util.DimensionTeleporter;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Ascension ritual anchor. The nearest player within {@link #RADIUS} blocks
 * starts channeling automatically under a clear daytime sky and must stand
 * still for {@link #CHANNEL_TICKS} ticks while taking periodic damage. Once
 * armed, the channeler can interact with it to travel to the White Day
 * dimension. Breaking the tether drops your progress.
 */
public class AscensionRitualEntity extends Entity {

    /**
     * Half-width of the search box in findChanneler, which spans 8 blocks below to 1 above the
     * entity; with the entity at x=10 the box runs from x=6 to x=14, so it is square rather than
     * circular.
     */
    public static final double RADIUS = 4.0;
    /**
     * Target for PROGRESS and the divisor of getProgressFraction; with DAMAGE_INTERVAL 20 a full
     * channel deals 600/20 = 30 hits.
     */
    public static final int CHANNEL_TICKS = 600;     // 30 seconds of standing still

    /**
     * Damage lands when the new progress is a multiple of 20, so at 20, 40, ... 600, including the
     * final step, just before complete runs.
     */
    private static final int DAMAGE_INTERVAL = 20;   // 1.0s between HP hits
    private static final float DAMAGE_PER_HIT = 1.0f;

    // Movement tolerance: the channeler may shift freely inside a
    // ~1-block radius of the anchor without dropping progress.
    private static final double MAX_MOVE = 1.0;

    /**
     * Held in synced entity data rather than fields so client code can read progress and state
     * through the getters.
     */
    private static final EntityDataAccessor<Integer> PROGRESS =
            SynchedEntityData.m_135353_(AscensionRitualEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> CHANNELING =
            SynchedEntityData.m_135353_(AscensionRitualEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> ARMED =
            SynchedEntityData.m_135353_(AscensionRitualEntity.class, EntityDataSerializers.f_135035_);

    private UUID ownerUUID;
    /**
     * Set by startChannel and cleared by abortChannel, but kept by complete so m_6096_ can limit
     * teleporting to the player who channeled.
     */
    private UUID channelerUUID;
    /**
     * The player's own position when the channel started, not the entity's, so movement tolerance
     * is measured from where the channeler first stood.
     */
    private Vec3 channelAnchor;

    public AscensionRitualEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        // Entities start idle with zero progress; m_7378_ overwrites these when loading from a
        // tag.
        this.f_19804_.m_135372_(PROGRESS, 0);
        this.f_19804_.m_135372_(CHANNELING, false);
        this.f_19804_.m_135372_(ARMED, false);
    }

    public boolean isArmed() { return this.f_19804_.m_135370_(ARMED); }
    public boolean isChanneling() { return this.f_19804_.m_135370_(CHANNELING); }
    public int getProgress() { return this.f_19804_.m_135370_(PROGRESS); }
    public float getProgressFraction() {
        // Clamped to 1; progress 150 gives 0.25, and progress 600 or more gives 1.
        return Math.min(1f, this.getProgress() / (float) CHANNEL_TICKS);
    }

    public void setOwner(UUID owner) { this.ownerUUID = owner; }
    public UUID getOwnerUUID() { return this.ownerUUID; }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // The client branch only draws ambient particles; every state change below happens on the
        // server.
        if (this.m_9236_().f_46443_) {
            clientParticles();
            return;
        }

        // Armed anchors skip all channel logic, emitting a burst whenever f_19797_ is a multiple
        // of 30, so nothing in this method can undo the armed state.
        if (isArmed()) {
            if (this.f_19797_ % 30 == 0) {
                ((ServerLevel) this.m_9236_()).m_8767_(ParticleTypes.f_123810_,
                        this.m_20185_(), this.m_20186_() + 0.3, this.m_20189_(), 10, 0.3, 0.3, 0.3, 0.02);
            }
            return;
        }

        ServerLevel server = (ServerLevel) this.m_9236_();
        // The nearest player is looked up on every call, even mid-channel, so a different player
        // who stands closer becomes the candidate and breaks the channel through the UUID check.
        Player candidate = findChanneler(server);
        // Only the SPECIFIC person who started this channel keeps it. Swapping
        // wielders mid-channel while standing within the radius would
        // otherwise let a bystander piggyback the ritual.

        if (isChanneling()) {
            // Aborts when nobody qualifies in the box, the channeler id is missing, the nearest
            // player is someone else, or the sky check fails.
            if (candidate == null || this.channelerUUID == null
                    || !candidate.m_20148_().equals(this.channelerUUID)
                    || !skyConditionsOk(server)) {
                abortChannel("The connection breaks.");
                return;
            }
            // Must stand still — anchor position locked when session started.
            if (this.channelAnchor != null
                    && candidate.m_20182_().m_82554_(this.channelAnchor) > MAX_MOVE) {
                abortChannel("You must stand still.");
                return;
            }
            int next = this.getProgress() + 1;
            // Written back through the synced data so clients see each step.
            this.f_19804_.m_135381_(PROGRESS, next);
            streamFromPlayer(server, candidate);
            if (next % DAMAGE_INTERVAL == 0) {
                candidate.m_6469_(this.m_9236_().m_269111_().m_269425_(), DAMAGE_PER_HIT);
                // Pitch rises with progress: 0.7 + 0.5 × fraction, so 0.95 at progress 300 and 1.2
                // at 600.
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_144243_, SoundSource.PLAYERS, 0.9f, 0.7f + 0.5f * getProgressFraction());
            }
            // Runs once, because complete sets ARMED and the next call returns early in the armed
            // branch.
            if (next >= CHANNEL_TICKS) {
                complete(candidate);
            }
        } else {
            // Starting needs only a qualifying nearest player and a passing sky check; no item or
            // owner is checked.
            if (candidate == null) return;
            if (!skyConditionsOk(server)) return;
            startChannel(candidate);
        }
    }

    private Player findChanneler(ServerLevel server) {
        // With the entity at y=70 the box covers y 62 to 71, so a player standing up to 8 blocks
        // below can be picked.
        AABB box = new AABB(this.m_20185_() - RADIUS, this.m_20186_() - 8, this.m_20189_() - RADIUS,
                this.m_20185_() + RADIUS, this.m_20186_() + 1, this.m_20189_() + RADIUS);
        List<Player> nearby = server.m_6443_(Player.class, box,
                p -> p.m_6084_() && !p.m_5833_() && !p.m_7500_());
        Player best = null;
        double bestDist = Double.MAX_VALUE;
        for (Player p : nearby) {
            // The player's own Y is passed in, so height difference counts for nothing and only
            // horizontal offset ranks players; on a tie the first found is kept because the
            // comparison is strict.
            double d = p.m_20182_().m_82531_(this.m_20185_(), p.m_20186_(), this.m_20189_());
            if (d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        return best;
    }

    private boolean skyConditionsOk(ServerLevel server) {
        if (!server.m_46461_()) return false;
        if (server.m_46471_() || server.m_46470_()) return false;
        // The check uses the entity's block position, not the player's.
        BlockPos pos = this.m_20183_();
        return server.m_45527_(pos);
    }

    private void startChannel(Player p) {
        this.f_19804_.m_135381_(CHANNELING, true);
        this.channelerUUID = p.m_20148_();
        // Recorded here and never updated, so drifting away step by step still accumulates against
        // the start point.
        this.channelAnchor = p.m_20182_();
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11736_, SoundSource.PLAYERS, 1.3f, 1.6f);
    }

    private void abortChannel(String reason) {
        // The player is found by UUID only to send the message; if they are absent, the reset
        // below still happens.
        Player channeler = this.channelerUUID == null ? null : this.m_9236_().m_46003_(this.channelerUUID);
        if (channeler != null) {
            channeler.m_5661_(Component.m_237113_(reason).m_130944_(ChatFormatting.RED), false);
        }
        this.f_19804_.m_135381_(CHANNELING, false);
        // Progress returns to zero, so any later channel starts over from the beginning.
        this.f_19804_.m_135381_(PROGRESS, 0);
        this.channelerUUID = null;
        this.channelAnchor = null;
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11738_, SoundSource.PLAYERS, 1.0f, 1.2f);
    }

    private void streamFromPlayer(ServerLevel server, Player p) {
        // The beam runs from the player's mid-height to 0.3 above the entity.
        Vec3 from = p.m_20182_().m_82520_(0, p.m_20206_() * 0.5, 0);
        Vec3 to = this.m_20182_().m_82520_(0, 0.3, 0);
        Vec3 dir = to.m_82546_(from);
        // Grows from 3 to 8 points: a fraction of 0 gives 3, 0.5 gives 3 + 2 = 5 after truncation,
        // and 1 gives 8.
        int points = 3 + (int) (5 * getProgressFraction());
        for (int i = 0; i < points; i++) {
            // A random fraction along dir places each particle somewhere on the segment, so the
            // beam flickers from call to call.
            double t = this.f_19796_.m_188500_();
            Vec3 q = from.m_82549_(dir.m_82490_(t));
            server.m_8767_(ParticleTypes.f_123810_, q.f_82479_, q.f_82480_, q.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
        }
        if (this.f_19797_ % 4 == 0) {
            server.m_8767_(ParticleTypes.f_175827_,
                    from.f_82479_, from.f_82480_ + 0.2, from.f_82481_, 2, 0.2, 0.2, 0.2, 0.0);
        }
    }

    private void complete(Player p) {
        ServerLevel server = (ServerLevel) this.m_9236_();

        // Big celestial detonation: particle bursts and completion sounds
        server.m_8767_(ParticleTypes.f_123747_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(), 3, 0, 0, 0, 0.0);
        server.m_8767_(ParticleTypes.f_123810_,
                this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 150, 1.0, 1.0, 1.0, 0.2);
        server.m_8767_(ParticleTypes.f_175827_,
                this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 40, 0.8, 0.8, 0.8, 0.1);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12355_.m_203334_(), SoundSource.PLAYERS, 1.2f, 1.4f);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_276532_, SoundSource.PLAYERS, 1.4f, 1.0f);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11739_, SoundSource.PLAYERS, 1.0f, 1.5f);

        // PROGRESS stays at its final value and channelerUUID stays set, so the shift-break in
        // m_6096_, which needs zero progress, stays unavailable and only this channeler can
        // activate the anchor.
        this.f_19804_.m_135381_(CHANNELING, false);
        this.f_19804_.m_135381_(ARMED, true);
        this.channelAnchor = null;
    }

    private void clientParticles() {
        if (this.f_19796_.m_188503_(2) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123810_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.5,
                    this.m_20186_() + 0.3 + (this.f_19796_.m_188500_() - 0.5) * 0.3,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.5,
                    0, 0.01, 0);
        }
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // The client returns a result without touching state; the server branch decides what
        // happens.
        if (this.m_9236_().f_46443_) return InteractionResult.m_19078_(true);

        // Shift-interact while idle (not channeling, not armed, no progress)
        // breaks the anchor and drops the Ascendant Core.
        if (player.m_6144_() && !isChanneling() && !isArmed() && getProgress() == 0) {
            ItemStack core = new ItemStack(ModItems.ASCENDANT_CORE.get());
            ItemEntity drop = new ItemEntity(this.m_9236_(),
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), core);
            drop.m_20334_(0, 0.2, 0);
            this.m_9236_().m_7967_(drop);
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12019_, SoundSource.PLAYERS, 0.8f, 1.3f);
            this.m_146870_();
            return InteractionResult.SUCCESS;
        }

        // Unarmed anchors, and players that are not ServerPlayer instances, fall through with
        // PASS.
        if (!isArmed() || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.PASS;
        }
        // Only the person who channeled this anchor can trigger transcendence.
        if (this.channelerUUID != null && !serverPlayer.m_20148_().equals(this.channelerUUID)) {
            return InteractionResult.FAIL;
        }
        // If the dimension lookup returns null, PASS is returned and the entity stays, so
        // activation can be tried again.
        ServerLevel target = serverPlayer.f_8924_.m_129880_(ModDimensions.WHITE_DAY);
        if (target != null) {
            DimensionTeleporter.sendTo(serverPlayer, target);
            // One-use: entity consumed on activation.
            this.m_146870_();
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    @Override
    public boolean m_6087_() { return true; }

    @Override
    public boolean m_6094_() { return false; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Returns false for every source and amount, so the damage path never changes this entity.
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Keys missing from the tag read as 0 or false, leaving the anchor idle.
        this.f_19804_.m_135381_(PROGRESS, tag.m_128451_("Progress"));
        this.f_19804_.m_135381_(CHANNELING, tag.m_128471_("Channeling"));
        this.f_19804_.m_135381_(ARMED, tag.m_128471_("Armed"));
        if (tag.m_128403_("Owner")) this.ownerUUID = tag.m_128342_("Owner");
        if (tag.m_128403_("Channeler")) this.channelerUUID = tag.m_128342_("Channeler");
        // The anchor is restored only when AnchorX is present; m_7380_ writes all three
        // coordinates together.
        if (tag.m_128441_("AnchorX")) {
            this.channelAnchor = new Vec3(tag.m_128459_("AnchorX"),
                    tag.m_128459_("AnchorY"), tag.m_128459_("AnchorZ"));
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Progress, channeler and anchor are saved mid-channel, so after a reload the channel
        // resumes with the same identity and movement checks.
        tag.m_128405_("Progress", this.getProgress());
        tag.m_128379_("Channeling", isChanneling());
        tag.m_128379_("Armed", isArmed());
        if (this.ownerUUID != null) tag.m_128362_("Owner", this.ownerUUID);
        if (this.channelerUUID != null) tag.m_128362_("Channeler", this.channelerUUID);
        if (this.channelAnchor != null) {
            tag.m_128347_("AnchorX", this.channelAnchor.f_82479_);
            tag.m_128347_("AnchorY", this.channelAnchor.f_82480_);
            tag.m_128347_("AnchorZ", this.channelAnchor.f_82481_);
        }
    }
}
