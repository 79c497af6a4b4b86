/*
 * Runs a three-phase arena boss whose combat is driven from the per-call server AI step instead of
 * its goals. Each call counts down four ability cooldowns, works out the phase from the health
 * fraction and, when the phase differs, runs the transition before storing it. It then dispatches
 * to flight or ground combat, which fire the fireball, blaze, slam and nova abilities. A synced
 * flying flag links the server-side combat state to the animation controller. On death, the linked
 * arena and the global boss progress are marked.
 */
package com.evtator.bloodarsenalreawakened.entity.boss;

import com.evtator.bloodarsenalreawakened.config.Config;
import com.evtator.bloodarsenalreawakened.registry.ModItems;
import com.evtator.bloodarsenalreawakened.world.BossProgressData;
import com.evtator.bloodarsenalreawakened.world.DevilArenaData;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

/**
 * The Risen Devil, an arena boss driven by three health-based phases.
 *
 * <p>Phase 1 flies above its target with fireball volleys and blaze summons,
 * phase 2 fights on the ground with slams, and phase 3 is an enraged flight
 * phase that adds a recurring flame nova.</p>
 */
public class RisenDevilEntity extends AbstractGeoBoss {

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.risen_devil.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.risen_devil.walk");
    private static final RawAnimation FLY = RawAnimation.begin().thenLoop("animation.risen_devil.fly");
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("animation.risen_devil.attack");

    /**
     * Synced to clients so the animation controller, which reads isFlying(), can pick the flight
     * loop on the client side too.
     */
    private static final EntityDataAccessor<Boolean> DATA_FLYING =
            SynchedEntityData.m_135353_(RisenDevilEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Fixed id lets applyEnrage look the modifier up and avoid stacking a second copy on the same
     * attribute.
     */
    private static final UUID ENRAGE_SPEED_ID = UUID.fromString("a3c0f5e2-7b41-4c9a-9d12-b6e3f0a1c777");
    private static final double HOVER_HEIGHT = 7.0D;
    private static final int FIREBALL_POWER = 1;

    /**
     * Starts at 1 so a boss above two thirds health triggers no transition on its first call.
     */
    private int phase = 1;
    /**
     * Cooldowns count down once per AI call and fire at zero; these are the delays before each
     * ability first becomes available.
     */
    private int fireballCd = 30;
    private int summonCd = 120;
    private int slamCd = 60;
    private int novaCd = 120;
    /**
     * Guards applyEnrage so the speed modifier and effect are applied at most once per entity
     * instance.
     */
    private boolean enraged = false;

    /** Key of the arena this boss belongs to; Long.MIN_VALUE when not linked. */
    private long arenaKey = Long.MIN_VALUE;

    /** Links this boss to its arena. */
    public void setArenaKey(long key) {
        this.arenaKey = key;
    }

    public RisenDevilEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Health and damage come from config when the attribute set is built, so changing those
        // values affects bosses created afterwards.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, Config.RISEN_DEVIL_HEALTH.get())
                .m_22268_(Attributes.f_22279_, 0.30D)
                .m_22268_(Attributes.f_22281_, Config.RISEN_DEVIL_DAMAGE.get())
                .m_22268_(Attributes.f_22278_, 0.85D)
                .m_22268_(Attributes.f_22277_, 64.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defines the flying flag with its default before any read, so isFlying() is false until
        // flight combat sets it.
        this.f_19804_.m_135372_(DATA_FLYING, false);
    }

    // ---------------------------------------------------------------- flight

    public boolean isFlying() {
        return this.f_19804_.m_135370_(DATA_FLYING);
    }

    private void setFlying(boolean flying) {
        this.f_19804_.m_135381_(DATA_FLYING, flying);
    }

    // ----------------------------------------------------------------- goals

    @Override
    protected void m_8099_() {
        // Priority 0 keeps the float goal ahead of the melee goal.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Keep some structure for default behaviour but phase logic drives combat.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.1, true));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 32f));
        this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));

        // Retaliation at priority 1 outranks the nearest-player search.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected Component bossBarName() {
        return Component.m_237113_("The Risen Devil");
    }

    @Override
    protected BossEvent.BossBarColor bossBarColor() {
        return BossEvent.BossBarColor.RED;
    }

    // --------------------------------------------------------------- combat

    @Override
    public void m_8024_() {
        super.m_8024_();
        // Everything below spawns entities, sends packets and edits world data, so it runs only on
        // the server level.
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        if (fireballCd > 0) fireballCd--;
        if (summonCd > 0) summonCd--;
        if (slamCd > 0) slamCd--;
        if (novaCd > 0) novaCd--;

        // For example, with max 300 and current 150 the fraction is 0.5, which gives phase 2; 200
        // gives 0.667, still phase 1, and 99 gives 0.33, which is phase 3.
        float frac = this.m_21223_() / this.m_21233_();
        int newPhase = frac > 0.66f ? 1 : (frac > 0.33f ? 2 : 3);
        // The phase is recomputed every call, so healing can move the boss back to a lower phase
        // and trigger onPhaseChange again.
        if (newPhase != phase) {
            // onPhaseChange runs before phase is updated, so it can still compare against the old
            // value if needed.
            onPhaseChange(sl, newPhase);
            phase = newPhase;
        }

        LivingEntity target = this.m_5448_();

        switch (phase) {
            case 1 -> flightCombat(sl, target, false);
            case 2 -> groundCombat(sl, target);
            default -> {
                // Phase 3 — enraged flight + nova loop
                flightCombat(sl, target, true);
                if (novaCd <= 0) {
                    doNova(sl);
                    novaCd = 180;
                }
                // The tick counter modulo 4 limits the enraged aura particles to one burst every
                // fourth tick.
                if (f_19797_ % 4 == 0) {
                    sl.m_8767_(ParticleTypes.f_123744_, m_20185_(), m_20186_() + 1.2, m_20189_(),
                            6, 0.5, 0.8, 0.5, 0.01);
                }
            }
        }
    }

    private void onPhaseChange(ServerLevel sl, int newPhase) {
        sl.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12563_,
                SoundSource.HOSTILE, 1.6f, 0.6f);
        sl.m_8767_(ParticleTypes.f_123745_, m_20185_(), m_20186_() + 1.5, m_20189_(),
                60, 1.2, 1.5, 1.2, 0.1);

        // Only phases 2 and 3 announce anything; returning to phase 1 plays just the shared sound
        // and particle burst.
        if (newPhase == 2) {
            // Grounded rage
            setFlying(false);
            this.m_20242_(false);
            announce(sl, Component.m_237113_("Grounded Fury")
                            .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
                    Component.m_237113_("the devil descends").m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        } else if (newPhase == 3) {
            applyEnrage();
            // The nova fires at once on entering phase 3, and the cooldown reset stops the phase 3
            // loop from firing it again right away.
            doNova(sl);
            novaCd = 180;
            announce(sl, Component.m_237113_("HELLFIRE")
                            .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
                    Component.m_237113_("all shall burn").m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
        }
    }

    // ---- phase 1/3: flight, ranged fire barrage & blaze support -----------

    private void flightCombat(ServerLevel sl, LivingEntity target, boolean enrage) {
        // With no target the boss lands and stops, and no cooldown is spent, so abilities stay
        // ready for the next target.
        if (target == null) {
            setFlying(false);
            this.m_20242_(false);
            return;
        }
        setFlying(true);
        this.m_20242_(true);
        // Clears the ground navigation so pathfinding does not fight the manual velocity steering
        // below.
        this.m_21573_().m_26573_();
        this.f_19789_ = 0;

        // Drift toward a point above the target.
        Vec3 desired = target.m_20182_().m_82520_(0, HOVER_HEIGHT, 0);
        Vec3 diff = desired.m_82546_(this.m_20182_());
        double speed = enrage ? 0.62D : 0.42D;
        // The 0.6 dead zone stops the boss from jittering once it is near the hover point; the
        // direction is normalised and then scaled to the phase speed.
        Vec3 want = diff.m_82553_() > 0.6D ? diff.m_82541_().m_82490_(speed) : Vec3.f_82478_;
        // Blends 85% of the old velocity with 15% of the wanted one; at speed 0.42 each call adds
        // 0.063, and the velocity settles where v = 0.85v + 0.063, which gives v = 0.42.
        this.m_20256_(this.m_20184_()
                .m_82490_(0.85D).m_82549_(want.m_82490_(0.15D)));

        faceTarget(target);

        if (fireballCd <= 0) {
            shootFireballs(sl, target, enrage ? 3 : 1);
            fireballCd = enrage ? 22 : 38;
        }
        if (summonCd <= 0) {
            summonBlazes(sl, target, enrage ? 3 : 2);
            summonCd = enrage ? 170 : 260;
        }
    }

    // ---- phase 2: grounded, slam smashes ----------------------------------

    private void groundCombat(ServerLevel sl, LivingEntity target) {
        setFlying(false);
        this.m_20242_(false);

        if (target == null) return;

        // The distance is squared, so 16 means within 4 blocks, which matches the radius of the
        // small slam.
        if (slamCd <= 0 && this.m_20280_(target) < 16.0D) {
            // This is the only call site, and it passes false, so the 4-block, 10-damage slam is
            // the one used.
            doSlam(sl, false);
            slamCd = 90;
        }
    }

    // ---- ability: fire barrage --------------------------------------------

    private void shootFireballs(ServerLevel sl, LivingEntity target, int count) {
        this.m_6674_(InteractionHand.MAIN_HAND);
        sl.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11923_,
                SoundSource.HOSTILE, 1.6f, 0.6f);

        // The aim vector runs from the boss's eye height to the target's mid-height; the
        // projectile takes it as its direction.
        double baseX = target.m_20185_() - this.m_20185_();
        double baseY = target.m_20227_(0.5) - this.m_20188_();
        double baseZ = target.m_20189_() - this.m_20189_();

        for (int i = 0; i < count; i++) {
            // Slight spread so volleys sweep rather than stack.
            double spread = (i - (count - 1) / 2.0) * 1.5;
            LargeFireball fb = new LargeFireball(this.m_9236_(), this,
                    baseX + spread, baseY, baseZ + spread, FIREBALL_POWER);
            // Launches from just below eye level so the fireball does not start inside the boss's
            // own hitbox.
            fb.m_6034_(this.m_20185_(), this.m_20188_() - 0.4, this.m_20189_());
            this.m_9236_().m_7967_(fb);
        }
    }

    // ---- ability: summon blazes -------------------------------------------

    private void summonBlazes(ServerLevel sl, LivingEntity target, int count) {
        // Cap total nearby blazes so replenishment never floods the arena.
        long nearby = this.m_9236_().m_45976_(Blaze.class,
                this.m_20191_().m_82400_(28.0)).size();
        // The count is taken once before the loop, so with 7 blazes nearby an enraged batch of 3
        // still spawns all three.
        if (nearby >= 8) return;

        for (int i = 0; i < count; i++) {
            Blaze blaze = EntityType.f_20551_.m_20615_(this.m_9236_());
            // Creating the entity can return null; that blaze is skipped and the rest of the batch
            // still spawns.
            if (blaze == null) continue;
            // Each blaze gets a random angle on a 2.5-block circle one block above the boss, so a
            // batch spreads out instead of overlapping.
            double ang = this.f_19796_.m_188500_() * Math.PI * 2.0;
            blaze.m_7678_(this.m_20185_() + Math.cos(ang) * 2.5, this.m_20186_() + 1.0,
                    this.m_20189_() + Math.sin(ang) * 2.5, this.m_146908_(), 0f);
            // Blazes are handed the boss's target so they join the fight at once.
            blaze.m_6710_(target);
            sl.m_7967_(blaze);
            sl.m_8767_(ParticleTypes.f_123755_, blaze.m_20185_(), blaze.m_20186_() + 0.5, blaze.m_20189_(),
                    12, 0.3, 0.3, 0.3, 0.02);
        }
        sl.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11701_,
                SoundSource.HOSTILE, 1.5f, 0.6f);
    }

    // ---- ability: ground slam shockwave -----------------------------------

    private void doSlam(ServerLevel sl, boolean big) {
        this.m_6674_(InteractionHand.MAIN_HAND);
        double radius = big ? 6.0 : 4.0;
        float dmg = big ? 14f : 10f;
        DamageSource src = this.m_269291_().m_269333_(this);

        // The area is a box grown by the radius on every axis, so corners reach further than the
        // radius.
        AABB box = this.m_20191_().m_82400_(radius);
        for (LivingEntity e : this.m_9236_().m_45976_(LivingEntity.class, box)) {
            // Skipping blazes keeps the boss's summons out of its own area attacks.
            if (e == this || e instanceof Blaze) continue;
            e.m_6469_(src, dmg);
            // Knockback points away from the boss horizontally, and the 0.6 vertical value lifts
            // each victim off the ground.
            Vec3 dir = e.m_20182_().m_82546_(this.m_20182_()).m_82541_();
            e.m_5997_(dir.f_82479_ * 1.2, 0.6, dir.f_82481_ * 1.2);
            e.m_20254_(4);
        }

        sl.m_8767_(ParticleTypes.f_123744_, m_20185_(), m_20186_() + 0.2, m_20189_(),
                80, radius * 0.4, 0.2, radius * 0.4, 0.05);
        sl.m_8767_(ParticleTypes.f_123756_, m_20185_(), m_20186_() + 0.2, m_20189_(),
                24, radius * 0.3, 0.1, radius * 0.3, 0.0);
        sl.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11913_,
                SoundSource.HOSTILE, 1.6f, 0.7f);
    }

    // ---- ability: flame nova (phase 3) ------------------------------------

    private void doNova(ServerLevel sl) {
        this.m_6674_(InteractionHand.MAIN_HAND);
        double radius = 7.0;
        float dmg = 13f;
        DamageSource src = this.m_269291_().m_269333_(this);

        // Grown 14 vertically but only 7 horizontally so the nova reaches targets below while the
        // boss hovers 7 blocks above them.
        AABB box = this.m_20191_().m_82377_(radius, 14.0, radius);
        for (LivingEntity e : this.m_9236_().m_45976_(LivingEntity.class, box)) {
            if (e == this || e instanceof Blaze) continue;
            e.m_6469_(src, dmg);
            Vec3 dir = e.m_20182_().m_82546_(this.m_20182_()).m_82541_();
            e.m_5997_(dir.f_82479_ * 1.0, 0.2, dir.f_82481_ * 1.0);
            e.m_20254_(5);
        }

        sl.m_8767_(ParticleTypes.f_123745_, m_20185_(), m_20186_() + 1.0, m_20189_(),
                140, 3.2, 1.5, 3.2, 0.08);
        sl.m_8767_(ParticleTypes.f_123744_, m_20185_(), m_20186_(), m_20189_(),
                100, 3.0, 4.0, 3.0, 0.04);
        sl.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11913_,
                SoundSource.HOSTILE, 2.0f, 0.5f);
    }

    // ---- enrage -----------------------------------------------------------

    private void applyEnrage() {
        if (enraged) return;
        enraged = true;
        AttributeInstance speed = this.m_21051_(Attributes.f_22279_);
        // The id check keeps the modifier from stacking if one with this id is already present,
        // for example one restored from saved attributes.
        if (speed != null && speed.m_22111_(ENRAGE_SPEED_ID) == null) {
            // A flat 0.12 added to the base 0.30 set in createAttributes.
            speed.m_22125_(new AttributeModifier(ENRAGE_SPEED_ID,
                    "enrage", 0.12D, AttributeModifier.Operation.ADDITION));
        }
        // Integer.MAX_VALUE makes the effect last in practice for the rest of the fight; the two
        // false flags turn off its ambient and particle display.
        this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, 1, false, false));
    }

    // ------------------------------------------------------------- helpers

    private void faceTarget(LivingEntity target) {
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        // atan2 measures from the +X axis, while yaw 0 faces +Z, hence the -90: a target straight
        // along +Z gives 90 - 90 = 0.
        float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        this.m_146922_(yaw);
        // Body and head yaw are set along with the entity yaw so the model turns at once instead
        // of easing round.
        this.f_20883_ = yaw;
        this.f_20885_ = yaw;
        this.m_21563_().m_24960_(target, 30.0f, 30.0f);
    }

    private void announce(ServerLevel sl, Component title, Component subtitle) {
        for (ServerPlayer p : sl.m_6907_()) {
            // Compared squared against 4096, so only players within 64 blocks see the title.
            if (p.m_20280_(this) <= 64.0 * 64.0) {
                // The timing packet goes first, and the subtitle comes before the title because
                // sending the title is what displays both on the client.
                p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(8, 50, 12));
                p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(subtitle));
                p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(title));
            }
        }
    }

    // ---------------------------------------------------------- animation

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 5 is the transition length between clips in ticks; main picks the clip on every
        // evaluation.
        controllers.add(new AnimationController<>(this, "main", 5, this::main));
    }

    private PlayState main(AnimationState<RisenDevilEntity> state) {
        // The attack clip takes priority while the swing flag started by the abilities' hand swing
        // is set, even during flight.
        if (this.f_20911_) {
            state.getController().setAnimation(ATTACK);
            return PlayState.CONTINUE;
        }
        if (isFlying()) {
            state.getController().setAnimation(FLY);
        } else if (state.isMoving()) {
            state.getController().setAnimation(WALK);
        } else {
            state.getController().setAnimation(IDLE);
        }
        return PlayState.CONTINUE;
    }

    // ---------------------------------------------------------- persistence

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Saved even when unlinked, so Long.MIN_VALUE round-trips.
        tag.m_128356_("ArenaKey", arenaKey);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The presence check keeps the unlinked default for tags written without the key.
        if (tag.m_128441_("ArenaKey")) {
            this.arenaKey = tag.m_128454_("ArenaKey");
        }
    }

    // --------------------------------------------------------------- loot

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);

        // Extra drops are added on top of the inherited ones: a config-sized stack of essence, and
        // one fruit only when that option is on.
        spawn(new ItemStack(ModItems.ESSENCE_OF_TORMENT.get(), Config.BOSS_ESSENCE_COUNT.get()));
        if (Config.DROP_RESURRECTION_FRUIT.get()) {
            spawn(new ItemStack(ModItems.RESURRECTION_FRUIT.get()));
        }
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // The marks are made on death itself, since the loot hook above does not run while mob
        // loot is off. The arena is marked cleared only for a linked boss. Long.MIN_VALUE means
        // unlinked, and the drops still happen either way.
        if (this.m_9236_() instanceof ServerLevel sl) {
            if (arenaKey != Long.MIN_VALUE) {
                DevilArenaData.get(sl).markCleared(arenaKey);
            }
            // Every death is a defeat, linked or not, so the arrival sequence stops bringing it back.
            BossProgressData.get(sl).markRisenDevilDefeated();
        }
    }

    private void spawn(ItemStack stack) {
        // Spawns one block above the boss's feet at its position.
        ItemEntity it = new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), stack);
        // Sets the standard pickup delay so the stack is not collected the moment it appears.
        it.m_32060_();
        this.m_9236_().m_7967_(it);
    }
}
