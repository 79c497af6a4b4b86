/*
 * Runs a timed, server-side ritual around one chosen player that lasts 1200 ticks and then removes
 * itself. Each server tick advances a synced counter, pins the chosen player to a fixed anchor,
 * pushes other nearby players outward, and hands control to one of four phase methods with a
 * phase-local tick that restarts at 1. The two middle phases drain Blood Magic LP every tick and
 * abort if the player's health falls below 80% or the network runs dry. The last phase hands out
 * the divinity sigil once. Any abort sends the reason, plays a collapse effect and discards the
 * entity, and the player UUID, counter and anchor are saved so a reloaded ritual resumes where it
 * stopped.
 */
package com.evtator.bloodarsenalreawakened.entity;

import com.evtator.bloodarsenalreawakened.registry.ModItems;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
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

import wayoftime.bloodmagic.core.data.SoulNetwork;
import wayoftime.bloodmagic.core.data.SoulTicket;
import wayoftime.bloodmagic.util.helper.NetworkHelper;

public class ApotheosisRitualEntity extends Entity {

    // =========================================================
    //  PHASE TIMING  (20 ticks = 1 second)
    // =========================================================

    /**
     * Phase 1 — Gather (0–200 ticks, 10 s).
     * Two colored particle columns appear. No LP drain yet.
     */
    private static final int PHASE_GATHER_END = 200;

    /**
     * Phase 2 — Bind (200–600 ticks, 20 s).
     * The LP drain begins. Tether visuals appear.
     */
    private static final int PHASE_BIND_END = 600;

    /**
     * Phase 3 — Converge (600–1000 ticks, 20 s).
     * Lightning strikes 10 blocks outward. Resistance applied.
     */
    private static final int PHASE_CONVERGE_END = 1000;

    /**
     * Phase 4 — Apotheosis (1000–1200 ticks, 10 s).
     * Ground explosion, 6 lightning bolts, DIVINITY_SIGIL granted.
     */
    private static final int PHASE_APOTHEOSIS_END = 1200;

    // =========================================================
    //  BALANCE
    // =========================================================

    /** Total LP drained from the network over the Bind and Converge phases. */
    private static final int TOTAL_LP_DRAIN = 1_000_000;

    /** Ticks over which LP is drained (Phases 2 and 3). Determines per-tick rate automatically. */
    private static final int DRAIN_TICKS = PHASE_CONVERGE_END - PHASE_GATHER_END; // 800 ticks = 40 s

    /** LP drained every tick during Bind/Converge ≈ 25000 LP/second. Derived — do not set manually. */
    private static final int LP_PER_TICK = TOTAL_LP_DRAIN / DRAIN_TICKS;

    /** Radius of the rotating particle columns during Gather. */
    public static final double COLUMN_RADIUS = 3.0;

    /** Radius within which other players are pushed away; also the lightning ring radius during Converge. */
    public static final double KNOCKBACK_RADIUS = 10.0;

    /** Player HP percentage below which the ritual aborts. */
    private static final double HP_THRESHOLD_PCT = 0.80;

    // =========================================================
    //  COLORS  (Vector3f for DustParticleOptions)
    // =========================================================

    private static final Vector3f COLOR_TORMENT = new Vector3f(0.65f, 0.05f, 0.05f); // crimson
    private static final Vector3f COLOR_PURITY  = new Vector3f(1.00f, 0.95f, 0.55f); // pale gold
    private static final Vector3f COLOR_MERGED  = new Vector3f(0.65f, 0.30f, 0.95f); // violet

    private static final String[] HELL_KEYS = {"CRIMSON_HEART", "SANGUINE_HEART", "HEART_OF_ASCENSION",
            "TOTEM_OF_BLOOD_SHIELDING"};
    private static final String[] HEAVEN_KEYS = {"HUNTERS_GREAVES", "BOOTS_OF_THE_FROSTBLOOD", "HELM_OF_BLOODSIGHT",
            "BREASTPLATE_OF_FURY"};

    // =========================================================
    //  SYNCED DATA
    // =========================================================

    private static final EntityDataAccessor<Integer> TICK =
            SynchedEntityData.m_135353_(ApotheosisRitualEntity.class, EntityDataSerializers.f_135028_);

    /**
     * UUID of the chosen player, null until setPlayer is called or a save supplies it; a null
     * value makes the first tick abort.
     */
    private UUID    playerUUID;
    /**
     * Fixed point the player is pulled to; taken from the entity's position on its first server
     * tick unless a save already restored it, and never changed afterwards.
     */
    private Vec3 anchor;

    // =========================================================
    //  CONSTRUCTOR
    // =========================================================

    public ApotheosisRitualEntity(EntityType<?> type, Level level) {
        super(type, level);
        // Set once at construction so the entity is not moved by collisions or gravity, which
        // keeps the centre of all effects at its spawn point.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        // Registers the tick counter with a start value of 0; it lives in synced entity data
        // rather than a plain field, so it travels with the entity's tracked data.
        this.f_19804_.m_135372_(TICK, 0);
    }

    /**
     * Must be called by whoever spawns the entity before its first tick; otherwise the UUID is
     * null and the first tick aborts with no player to notify.
     */
    public void setPlayer(UUID uuid) {
        this.playerUUID = uuid;
    }

    private int getTick() {
        return this.f_19804_.m_135370_(TICK);
    }

    // =========================================================
    //  TICK
    // =========================================================

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All ritual logic runs only on the server, which is why the cast to ServerLevel just
        // below is valid.
        if (this.m_9236_().f_46443_) return;

        ServerLevel server = (ServerLevel) this.m_9236_();
        // The counter is bumped before any check, so the first server tick is 1 and a loaded save
        // continues from the stored value plus one.
        int tick = getTick() + 1;
        this.f_19804_.m_135381_(TICK, tick);

        // Capture the anchor position on the entity's first tick.
        if (anchor == null) anchor = new Vec3(m_20185_(), m_20186_(), m_20189_());

        // The player is looked up by UUID on every tick; a player who has left the level, or a
        // UUID that was never set, yields null and ends the ritual.
        ServerPlayer player = (this.playerUUID == null) ? null : (ServerPlayer) server.m_46003_(this.playerUUID);
        if (player == null || !player.m_6084_()) {
            abort(server, player, "The chosen one has been lost.");
            return;
        }

        // Pin the player in place during all ritual phases.
        bindPlayer(player);

        // Push all OTHER players outside KNOCKBACK_RADIUS every tick.
        pushOthersOut(server, player);

        // HP check during the active sacrifice window (bind + converge).
        if (tick > PHASE_GATHER_END && tick <= PHASE_CONVERGE_END) {
            // Health over max health, e.g. 15/20 = 0.75 aborts while 16/20 = 0.80 passes; the
            // check covers ticks 201–1000 only, so damage during Gather or Apotheosis never
            // aborts.
            if (player.m_21223_() / player.m_21233_() < HP_THRESHOLD_PCT) {
                abort(server, player, "Your body is too weak to ascend.");
                return;
            }
        }

        // Each phase gets a local tick that starts at 1: tick 201 is Bind local 1, tick 600 is
        // Bind local 400, tick 1001 is Apotheosis local 1, and tick 1201 discards the entity.
        if (tick <= PHASE_GATHER_END) {
            phaseGather(server, player, tick);
        } else if (tick <= PHASE_BIND_END) {
            phaseBind(server, player, tick - PHASE_GATHER_END);
        } else if (tick <= PHASE_CONVERGE_END) {
            phaseConverge(server, player, tick - PHASE_BIND_END);
        } else if (tick <= PHASE_APOTHEOSIS_END) {
            phaseApotheosis(server, player, tick - PHASE_CONVERGE_END);
        } else {
            this.m_146870_();
        }
    }

    // =========================================================
    //  PHASE 1  —  GATHER
    // =========================================================

    private void phaseGather(ServerLevel server, ServerPlayer player, int local) {

        // Local 1 plays the phase's opening sounds and message exactly once; every later phase
        // opens the same way.
        if (local == 1) {
            server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12288_, SoundSource.HOSTILE, 2.0f, 0.3f);
            server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11736_, SoundSource.HOSTILE, 1.5f, 0.4f);
            player.m_5661_(Component.m_237113_("The threads of fate tighten around you...")
                    .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC), true);
        }

        // Progress runs from 0.005 at local 1 to 1.0 at local 200; it lifts the columns from 1.0
        // to 2.5 blocks above the entity and raises the pulse pitch.
        double progress = (double) local / PHASE_GATHER_END;
        double rotation = local * 0.05;

        double height = 1.0 + progress * 1.5;
        // Four points 90° apart circle a 1.5-block radius, turning 0.05 radians per tick; the same
        // offsets feed a crimson column 2 blocks toward negative x and a gold one 2 blocks toward
        // positive x, each bobbing ±0.3 by sin(2·angle).
        for (int i = 0; i < 4; i++) {
            double angle = rotation + i * (Math.PI / 2);

            double rx = Math.cos(angle) * COLUMN_RADIUS * 0.5;
            double rz = Math.sin(angle) * COLUMN_RADIUS * 0.5;

            server.m_8767_(new DustParticleOptions(COLOR_TORMENT, 1.8f),
                    this.m_20185_() - 2.0 + rx, this.m_20186_() + height + Math.sin(angle * 2) * 0.3, this.m_20189_() + rz,
                    2, 0.05, 0.05, 0.05, 0);

            server.m_8767_(new DustParticleOptions(COLOR_PURITY, 1.8f),
                    this.m_20185_() + 2.0 + rx, this.m_20186_() + height + Math.sin(angle * 2) * 0.3, this.m_20189_() + rz,
                    2, 0.05, 0.05, 0.05, 0);
        }

        // Fires at local 20, 40 … 200; pitch 0.6 + progress·0.4 gives 0.64 at local 20 and 1.0 at
        // local 200.
        if (local % 20 == 0) { // every second, rising pitch
            server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_144243_, SoundSource.HOSTILE, 1.1f, 0.6f + (float)(progress) * 0.4f);
        }
    }

    // =========================================================
    //  PHASE 2  —  BIND
    //  LP drain active.  Tether visuals.  Player anchored.
    // =========================================================

    private void phaseBind(ServerLevel server, ServerPlayer player, int local) {

        if (local == 1) {
            server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12558_, SoundSource.HOSTILE, 1.4f, 0.4f);
            player.m_5661_(Component.m_237113_("Your essence is the price of divinity.")
                    .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), true);
        }

        // Draining comes before the visuals, so a failed drain draws no beams; the return is
        // needed because abort has already discarded the entity.
        if (!drainLP(player)) return;

        // Beam origins sit at the two Gather column x-offsets, 2 blocks up, and both beams end one
        // block above the player's position.
        Vec3 torment = new Vec3(this.m_20185_() - 2.0, this.m_20186_() + 2.0, this.m_20189_());
        Vec3 purity  = new Vec3(this.m_20185_() + 2.0, this.m_20186_() + 2.0, this.m_20189_());
        Vec3 target  = player.m_20182_().m_82520_(0, 1, 0);

        drawBeam(server, torment, target, COLOR_TORMENT);
        drawBeam(server, purity,  target, COLOR_PURITY);

        server.m_8767_(ParticleTypes.f_123809_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                3, 0.5, 1.0, 0.5, 0.05);

        // Pitch 0.5 + local/400·0.8 climbs from 0.54 at local 20 to 1.3 at local 400.
        if (local % 20 == 0) { // pulse every second, rising pitch
            server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_276532_, SoundSource.HOSTILE, 1.1f, 0.5f + local / 400.0f * 0.8f);
        }
    }

    // =========================================================
    //  PHASE 3  —  CONVERGE
    //  Lightning strikes every second on a 10-block ring.
    //  Resistance applied to the player. Violet sphere above the player.
    // =========================================================

    private void phaseConverge(ServerLevel server, ServerPlayer player, int local) {

        if (local == 1) {
            server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12554_, SoundSource.HOSTILE, 2.0f, 0.3f);
            player.m_5661_(Component.m_237113_("Two become one. One becomes God.")
                    .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD), true);
            // Applied once at Converge start for 1200 ticks, which outlasts the remaining 400
            // Converge ticks plus the 200 Apotheosis ticks.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_,
                    1200, 4, false, true));
        }

        // Because Converge drains too, drainLP runs on local 1–400 of both Bind and Converge: 800
        // ticks × 1250 LP = 1,000,000 LP in total.
        if (!drainLP(player)) return;

        // Violet energy sphere above the player — smooth pulse
        double sphereR = 0.8 + Math.sin(local * 0.10) * 0.2;
        // The sphere radius pulses between 0.6 and 1.0 with a period of about 63 ticks (2π/0.10);
        // each tick 24 dust points are placed at a random longitude a and latitude b on it,
        // centred 2.5 blocks above the player's feet.
        for (int i = 0; i < 24; i++) {
            double a = server.f_46441_.m_188500_() * Math.PI * 2;
            double b = (server.f_46441_.m_188500_() - 0.5) * Math.PI;
            double sx = player.m_20185_() + Math.cos(a) * Math.cos(b) * sphereR;
            double sy = player.m_20186_() + 2.5 + Math.sin(b) * sphereR;
            double sz = player.m_20189_() + Math.sin(a) * Math.cos(b) * sphereR;
            server.m_8767_(new DustParticleOptions(COLOR_MERGED, 2.2f), sx, sy, sz, 1, 0, 0, 0, 0);
        }

        // Lightning ring — one strike per second, 3 bolts spread around the ring
        if (local % 20 == 0) {
            // Runs on local 20, 40 … 400, giving 20 volleys of 3 bolts; each bolt lands on the
            // 10-block ring around the entity at its own random angle, so bolts can land close
            // together.
            for (int i = 0; i < 3; i++) {
                double a = server.f_46441_.m_188500_() * Math.PI * 2;
                double bx = this.m_20185_() + Math.cos(a) * KNOCKBACK_RADIUS;
                double bz = this.m_20189_() + Math.sin(a) * KNOCKBACK_RADIUS;
                LightningBolt bolt = EntityType.f_20465_.m_20615_(server);
                // Entity creation can return null, so a bolt is only positioned and spawned when
                // one was actually created.
                if (bolt != null) {
                    bolt.m_6027_(bx, this.m_20186_(), bz);
                    bolt.m_20874_(true); // cosmetic: never sets anything on fire
                    server.m_7967_(bolt);
                }
            }
            server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12089_, SoundSource.WEATHER, 2.0f, 0.7f); // LightningImpact
        }

        // Sound every half second
        if (local % 10 == 0) {
            server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11768_, SoundSource.HOSTILE, 1.5f, 0.5f);
        }
    }

    // =========================================================
    //  PHASE 4  —  APOTHEOSIS
    // =========================================================

    private void phaseApotheosis(ServerLevel server, ServerPlayer player, int local) {

        // Everything in this block happens once, on the first Apotheosis tick; later ticks only
        // add the ambient particles further down.
        if (local == 1) {
            // Burst at the player
            server.m_8767_(ParticleTypes.f_123747_,
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    8, 0.5, 1.0, 0.5, 0);

            // Lightning strikes — 6 bolts surrounding the player
            for (int i = 0; i < 6; i++) {
                // Six bolts at 60° steps (0, π/3 … 5π/3) on a 2-block circle centred on the player
                // rather than on the entity.
                double a = i * Math.PI / 3;
                double bx = player.m_20185_() + Math.cos(a) * 2.0;
                double bz = player.m_20189_() + Math.sin(a) * 2.0;
                LightningBolt bolt = EntityType.f_20465_.m_20615_(server);
                if (bolt != null) {
                    bolt.m_6027_(bx, player.m_20186_(), bz);
                    bolt.m_20874_(true); // cosmetic: never sets anything on fire
                    server.m_7967_(bolt);
                }
            }

            server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12089_, SoundSource.WEATHER, 3.0f, 0.6f); // LightningImpact
            server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12090_, SoundSource.WEATHER, 3.0f, 0.5f); // LightningRoar
            server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12563_, SoundSource.HOSTILE, 2.0f, 1.0f);
            server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12355_.m_203334_(), SoundSource.HOSTILE, 2.0f, 1.6f);
            server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12275_, SoundSource.PLAYERS, 2.0f, 0.5f);

            // Ground explosion ring — dense & colorful across the player's feet
            for (int ring = 1; ring <= 12; ring++) {
                // Twelve rings spaced 0.9 blocks apart out to 10.8; the point count grows with
                // radius, e.g. ring 1 gets (int)16.2 = 16 points and ring 12 gets (int)194.4 =
                // 194, about 1,260 points in all.
                double r = ring * 0.9;
                int count = (int)(r * 18);
                for (int i = 0; i < count; i++) {
                    double a = i * Math.PI * 2 / count;
                    double px = player.m_20185_() + Math.cos(a) * r;
                    double pz = player.m_20189_() + Math.sin(a) * r;
                    // Colours cycle by index around each ring: gold, crimson, violet, repeating.
                    Vector3f c = (i % 3 == 0) ? COLOR_PURITY : (i % 3 == 1) ? COLOR_TORMENT : COLOR_MERGED;
                    server.m_8767_(new DustParticleOptions(c, 2.8f),
                            px, player.m_20186_() + 0.5, pz, 1, 0.0, 0.1, 0.0, 0.05);
                }
            }

            // Checked before anything is handed out, so an empty stack aborts the ritual with no
            // sigil, no reward effects and no final message.
            ItemStack sigil = new ItemStack(ModItems.DIVINITY_SIGIL.get());
            if (sigil.m_41619_()) {
                System.err.println("[BAR] Apotheosis: DIVINITY_SIGIL produced empty stack -- check ModItems!");
                abort(server, player, "Something is wrong with the registry.");
                return;
            }
            // When the inventory does not accept the sigil, it is spawned as an item entity at the
            // player's position instead, so the reward is not lost.
            if (!player.m_150109_().m_36054_(sigil)) {
                ItemEntity drop = new ItemEntity(server,
                        player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), sigil);
                drop.m_32010_(40);
                drop.m_20331_(true);
                server.m_7967_(drop);
            }

            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 100,  0, false, true)); // Slow Falling 5 s
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100,  4, false, true)); // Resistance V 5 s
            player.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200,  0, false, true)); // Glowing 10 s
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200,  2, false, true)); // Regeneration III 10 s

            player.m_5661_(Component.m_237113_("You are no longer mortal.")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD, ChatFormatting.ITALIC), false);
        }

        // Ambient particles for the rest of the animation
        if (local % 2 == 0) {
            // Runs on even local ticks 2 … 200, so 100 bursts follow the climax until the entity
            // is discarded at tick 1201.
            server.m_8767_(ParticleTypes.f_123810_,
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    4, 0.4, 0.6, 0.4, 0.05);
            server.m_8767_(new DustParticleOptions(COLOR_PURITY, 1.5f),
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    3, 0.5, 1.0, 0.5, 0);
        }
    }

    // =========================================================
    //  BIND PLAYER
    // =========================================================

    private void bindPlayer(ServerPlayer player) {
        // The anchor is filled in earlier in the same tick, before bindPlayer is called.
        if (anchor == null) return;

        // Pull the player toward the anchor.
        Vec3 toAnchor = anchor.m_82546_(player.m_20182_());
        // Beyond 0.5 blocks the player gets a speed toward the anchor of 0.2 × distance capped at
        // 0.3, e.g. 1 block away gives 0.2 and anything past 1.5 blocks gives 0.3; within 0.5
        // motion is zeroed and the player is teleported onto the anchor.
        double dist = toAnchor.m_82553_();
        if (dist > 0.5) {
            Vec3 step = toAnchor.m_82541_().m_82490_(Math.min(0.3, dist * 0.2));
            // Only the horizontal motion is replaced; the vertical part keeps upward movement but
            // turns any downward speed into 0.
            player.m_20334_(step.f_82479_, Math.max(player.m_20184_().f_82480_, 0), step.f_82481_);
            // Set after each motion change in this file so the server sends the new motion to the
            // player.
            player.f_19864_ = true;
        } else {
            // Already close — stop them and snap them onto the anchor.
            player.m_20334_(0, 0, 0);
            player.m_6021_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
            player.f_19864_ = true;
        }
        // Reset fall distance and keep them falling slowly.
        player.f_19789_ = 0.0f;
        // A 5-tick Slow Falling is reapplied every tick, so it never runs out while the ritual is
        // active; the two flags make it ambient and hide its particles.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 5, 0, true, false));
    }

    // =========================================================
    //  PUSH OTHER PLAYERS
    //  Any player within KNOCKBACK_RADIUS other than the ritual
    //  participant gets launched outward every tick.
    // =========================================================

    private void pushOthersOut(ServerLevel server, ServerPlayer chosen) {
        // A 20-block cube around the entity gathers candidates; the distance test below trims it
        // to a sphere of radius 10.
        AABB box = new AABB(
                this.m_20185_() - KNOCKBACK_RADIUS, this.m_20186_() - KNOCKBACK_RADIUS, this.m_20189_() - KNOCKBACK_RADIUS,
                this.m_20185_() + KNOCKBACK_RADIUS, this.m_20186_() + KNOCKBACK_RADIUS, this.m_20189_() + KNOCKBACK_RADIUS);

        // Only living players are returned; the chosen player and players passing either of the
        // two exemption checks below are left alone.
        for (Player other : server.m_6443_(Player.class, box, LivingEntity::m_6084_)) {
            if (other == chosen) continue;
            if (other.m_7500_() || other.m_5833_()) continue;

            Vec3 fromCenter = other.m_20182_().m_82546_(this.m_20182_());
            double dist = fromCenter.m_82553_();
            if (dist >= KNOCKBACK_RADIUS) continue;

            // A player within 0.01 of the centre has no usable direction, so +x is used instead of
            // normalising a near-zero vector.
            Vec3 dir = (dist < 0.01)
                    ? new Vec3(1, 0, 0)
                    : fromCenter.m_82541_();

            // Uses the horizontal parts of the 3D unit vector: a player offset (3, 4, 0) is 5
            // blocks away, giving direction (0.6, 0.8, 0) and motion (0.9, 0.7, 0), so players
            // above or below the centre get less sideways push; this repeats every tick until they
            // are 10 blocks out.
            other.m_20334_(dir.f_82479_ * 1.5, 0.7, dir.f_82481_ * 1.5);
            other.f_19864_ = true;
            // Fall distance is cleared so the repeated launches do not build up into fall damage
            // on landing.
            other.f_19789_ = 0.0f;
        }
    }

    // =========================================================
    //  DRAIN
    // =========================================================

    /**
     * Drains one tick's worth of LP from the player's Blood Magic network.
     * Returns false and aborts the ritual if the network runs dry.
     */
    private boolean drainLP(ServerPlayer player) {
        SoulNetwork network = NetworkHelper.getSoulNetwork(player);
        // LP_PER_TICK is 1,000,000 / 800 = 1250; a network holding less than that aborts the
        // ritual instead of giving a partial amount, and a passing check syphons exactly 1250
        // through a ticket built from a fresh sigil stack.
        if (network.getCurrentEssence() < LP_PER_TICK) {
            abort((ServerLevel) this.m_9236_(), player, "Your blood network runs dry.");
            return false;
        }
        network.syphon(SoulTicket.item(new ItemStack(ModItems.DIVINITY_SIGIL.get()), LP_PER_TICK));
        return true;
    }

    // =========================================================
    //  BEAM HELPER
    // =========================================================

    private void drawBeam(ServerLevel server, Vec3 from, Vec3 to, Vector3f color) {
        // Particles are spaced a quarter block apart along the line, excluding the end point; e.g.
        // a from-to vector of (2, -1, 0) is about 2.24 long and gives 8 points, while any beam
        // shorter than 0.25 draws none.
        Vec3 dir     = to.m_82546_(from);
        int  steps   = (int) (dir.m_82553_() * 4);
        for (int i = 0; i < steps; i++) {
            double f = (double) i / steps;
            Vec3   p = from.m_82549_(dir.m_82490_(f));
            server.m_8767_(new DustParticleOptions(color, 1.5f),
                    p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
        }
    }

    // =========================================================
    //  ABORT
    // =========================================================

    private void abort(ServerLevel server, ServerPlayer player, String reason) {
        // The player is null when the ritual is lost before it is found, so only the sounds and
        // particles below are certain to happen.
        if (player != null) {
            player.m_5661_(Component.m_237113_(reason + " The ritual collapses.")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), false);
        }
        server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12555_, SoundSource.HOSTILE, 2.0f, 0.5f);
        server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11738_, SoundSource.HOSTILE, 1.5f, 0.5f);

        // 80 particles scattered at random in a 4×3×4 box rising from the entity's position.
        for (int i = 0; i < 80; i++) {
            server.m_8767_(ParticleTypes.f_123755_,
                    this.m_20185_() + (server.f_46441_.m_188500_() - 0.5) * 4,
                    this.m_20186_() + server.f_46441_.m_188500_() * 3,
                    this.m_20189_() + (server.f_46441_.m_188500_() - 0.5) * 4,
                    1, 0, 0, 0, 0.02);
        }
        // Discarding here is why every caller returns straight after calling abort.
        this.m_146870_();
    }

    // =========================================================
    //  FLAGS
    // =========================================================

    @Override public boolean m_6087_()                                { return false; }
    /**
     * Both overrides return false, and the damage override below refuses every hit by returning
     * false.
     */
    @Override public boolean m_6094_()                                { return false; }

    // ================================================================================
    // Dont Take Damage!!!!!!
    // ================================================================================

    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }

    // ================================================================================
    // Save!!
    // ================================================================================

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Missing keys fall back as follows: no Player key leaves the UUID null so the next tick
        // aborts, a missing Tick reads as 0, and a missing anchor is recaptured from the current
        // position on the next tick.
        if (tag.m_128403_("Player")) this.playerUUID = tag.m_128342_("Player");
        this.f_19804_.m_135381_(TICK, tag.m_128451_("Tick"));
        // Only AnchorX is tested, since saving always writes all three coordinates together.
        if (tag.m_128441_("AnchorX")) {
            this.anchor = new Vec3(
                    tag.m_128459_("AnchorX"), tag.m_128459_("AnchorY"), tag.m_128459_("AnchorZ"));
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Writes the same keys the loader reads; the anchor is written only once the first tick
        // has captured it.
        if (this.playerUUID != null) tag.m_128362_("Player", this.playerUUID);
        tag.m_128405_("Tick", getTick());
        if (this.anchor != null) {
            tag.m_128347_("AnchorX", this.anchor.f_82479_);
            tag.m_128347_("AnchorY", this.anchor.f_82480_);
            tag.m_128347_("AnchorZ", this.anchor.f_82481_);
        }
    }
}
