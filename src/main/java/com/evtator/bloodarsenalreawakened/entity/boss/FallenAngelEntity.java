/*
 * Three-phase boss driven by its health fraction. Above 0.66 it flies over its target, calling
 * lightning strikes and summoning vexes. Between 0.33 and 0.66 it stays grounded and uses melee
 * plus a close-range burst. At or below 0.33 it flies faster, enrages and repeatedly casts a wide
 * Judgment blast. Everything runs server-side from the overridden m_8024_, which counts down the
 * shared cooldown fields and dispatches to the phase routine, while a synced flying flag lets the
 * single GeckoLib controller choose fly, walk, idle or attack. On death it drops configured loot
 * and records the defeat in world data, including the arena whose key arrives through setArenaKey
 * or NBT.
 */
package com.evtator.bloodarsenalreawakened.entity.boss;

import com.evtator.bloodarsenalreawakened.config.Config;
import com.evtator.bloodarsenalreawakened.registry.ModItems;
import com.evtator.bloodarsenalreawakened.world.AngelArenaData;
import com.evtator.bloodarsenalreawakened.world.BossProgressData;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.entity.LightningBolt;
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
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public class FallenAngelEntity extends AbstractGeoBoss {

    // --- Animations ---
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.fallen_angel.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.fallen_angel.walk");
    private static final RawAnimation FLY = RawAnimation.begin().thenLoop("animation.fallen_angel.fly");
    /**
     * Plays once through thenPlay, unlike the three looping clips; main chooses it ahead of
     * everything else whenever f_20911_ is set.
     */
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("animation.fallen_angel.attack");

    // --- Synced state ---
    private static final EntityDataAccessor<Boolean> DATA_FLYING =
            SynchedEntityData.m_135353_(FallenAngelEntity.class, EntityDataSerializers.f_135035_);

    /**
     * A fixed id lets applyEnrage find a modifier already on the attribute and never stack a
     * second one.
     */
    private static final UUID ENRAGE_SPEED_ID = UUID.fromString("c1d2e3f4-aa55-4b66-8c77-d9e0f1a2b333");

    /**
     * Blocks above the target's position that flightCombat steers toward.
     */
    private static final double HOVER_HEIGHT = 8.0D;

    // phase tracking
    private int phase = 1;

    // ability cooldowns (ticks)
    private int smiteCd = 30;
    /**
     * Starting values only delay each first use after spawn (smite 30 ticks, summon and Judgment
     * 120, slam 60). After firing, each ability resets its own counter to a different value, and
     * none of these counters, phase or enraged is written to NBT.
     */
    private int summonCd = 120;
    private int slamCd = 60;
    private int judgmentCd = 120;
    private boolean enraged = false;

    /**
     * arena this boss belongs to (persisted). Marked cleared on death.
     */
    private long arenaKey = Long.MIN_VALUE;

    /**
     * Long.MIN_VALUE means no arena; m_6667_ marks an arena cleared only when some other key was
     * set here or read from the ArenaKey tag.
     */
    public void setArenaKey(long key) {
        this.arenaKey = key;
    }

    public FallenAngelEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /**
     * Health and damage come from Config at the time this builder is built; speed, knockback
     * resistance and follow range are fixed values.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, Config.FALLEN_ANGEL_HEALTH.get())
                .m_22268_(Attributes.f_22279_, 0.32D)
                .m_22268_(Attributes.f_22281_, Config.FALLEN_ANGEL_DAMAGE.get())
                .m_22268_(Attributes.f_22278_, 0.85D)
                .m_22268_(Attributes.f_22277_, 64.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defines the flag with false as default; isFlying and setFlying go through this entry,
        // and its value reaches clients, where main reads it.
        this.f_19804_.m_135372_(DATA_FLYING, false);
    }

    public boolean isFlying() {
        return this.f_19804_.m_135370_(DATA_FLYING);
    }

    private void setFlying(boolean flying) {
        this.f_19804_.m_135381_(DATA_FLYING, flying);
    }

    /**
     * Replaces the base goal set instead of adding to it: faster melee, a 32-block look range and
     * no wandering goal, so without a target the boss only looks around.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.1D, true));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 32.0F));
        this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected Component bossBarName() {
        return Component.m_237113_("The Fallen Angel");
    }

    @Override
    protected BossEvent.BossBarColor bossBarColor() {
        return BossEvent.BossBarColor.YELLOW;
    }

    // =====================================================================
    //  AI / BOSS TICK
    // =====================================================================

    @Override
    public void m_8024_() {
        super.m_8024_();
        // Every ability below spawns entities, particles or sounds through ServerLevel, so
        // client-side copies stop after super.
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        // cooldowns
        if (this.smiteCd > 0) this.smiteCd--;
        if (this.summonCd > 0) this.summonCd--;
        if (this.slamCd > 0) this.slamCd--;
        if (this.judgmentCd > 0) this.judgmentCd--;

        // --- phase transitions by health ---
        float hpFrac = this.m_21223_() / this.m_21233_();
        // With 300 max health, 210 health gives 0.7 and phase 1, 150 gives 0.5 and phase 2, and 90
        // gives 0.3 and phase 3; exactly 0.66 or 0.33 falls into the higher phase number.
        int newPhase = hpFrac > 0.66f ? 1 : (hpFrac > 0.33f ? 2 : 3);
        // Fires once per change in either direction, before the field updates. Because phase
        // starts at 1 and is not saved, an entity loaded at low health runs onPhaseChange for its
        // current phase on its first tick. A heal back into phase 1 only plays the sound and
        // particles, and the enrage is never removed.
        if (newPhase != this.phase) {
            onPhaseChange(sl, newPhase);
            this.phase = newPhase;
        }

        LivingEntity target = this.m_5448_();

        switch (this.phase) {
            case 1 -> flightCombat(sl, target, false);
            case 2 -> groundCombat(sl, target);
            // Phase 3 uses the faster flight, Judgment every 170 ticks once its cooldown reaches
            // zero, and a particle puff on ticks where f_19797_ is a multiple of 4.
            default -> {
                flightCombat(sl, target, true);
                if (this.judgmentCd <= 0) {
                    doJudgment(sl, target);
                    this.judgmentCd = 170;
                }
                if (this.f_19797_ % 4 == 0) {
                    sl.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(),
                            4, 0.5, 0.8, 0.5, 0.01D);
                }
            }
        }
    }

    /**
     * Entering phase 2 grounds the boss at once. Entering phase 3 enrages it, fires Judgment
     * immediately and restarts its 170-tick cooldown, so the regular cast in m_8024_ waits a full
     * interval after this one.
     */
    private void onPhaseChange(ServerLevel sl, int newPhase) {
        sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11736_, SoundSource.HOSTILE, 1.6F, 1.4F);
        sl.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(),
                60, 1.2, 1.5, 1.2, 0.08D);
        if (newPhase == 2) {
            this.setFlying(false);
            this.m_20242_(false);
            // announce sends these titles only to players within 64 blocks.
            announce(sl, Component.m_237113_("Radiant Descent").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD),
                    Component.m_237113_("the light draws near").m_130944_(ChatFormatting.WHITE, ChatFormatting.ITALIC));
        } else if (newPhase == 3) {
            this.applyEnrage();
            doJudgment(sl, this.m_5448_());
            this.judgmentCd = 170;
            announce(sl, Component.m_237113_("JUDGMENT").m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD),
                    Component.m_237113_("none are without sin").m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
        }
    }

    // =====================================================================
    //  PHASE 1 : flight + smite + vex summons
    // =====================================================================

    private void flightCombat(ServerLevel sl, LivingEntity target, boolean rage) {
        // Without a target the boss leaves flight; the synced flag and m_20242_ are always
        // switched together in this class.
        if (target == null) {
            this.setFlying(false);
            this.m_20242_(false);
            return;
        }
        this.setFlying(true);
        this.m_20242_(true);
        this.m_21573_().m_26573_();
        this.f_19789_ = 0.0F;

        // hover above the target
        Vec3 desired = target.m_20182_().m_82520_(0.0D, HOVER_HEIGHT, 0.0D);
        Vec3 diff = desired.m_82546_(this.m_20182_());
        double speed = rage ? 0.6D : 0.40D;
        // The target point sits HOVER_HEIGHT above the target; within 0.6 blocks of it, no push is
        // added.
        Vec3 want = diff.m_82553_() > 0.6 ? diff.m_82541_().m_82490_(speed) : Vec3.f_82478_;
        // Each tick keeps 85% of the current motion and adds 15% of the wanted vector: at speed
        // 0.4 that adds 0.06 per tick, and v = 0.85v + 0.06 settles at 0.4 (0.6 when raging), so
        // the boss eases toward the point instead of snapping.
        this.m_20256_(this.m_20184_().m_82490_(0.85D).m_82549_(want.m_82490_(0.15D)));
        faceTarget(target);

        // Raging shortens the smite cooldown from 42 to 24 ticks and the summon cooldown from 280
        // to 180 ticks while doubling vexes from 2 to 4. Both cooldowns reset even when
        // summonVexes skips its work.
        if (this.smiteCd <= 0) {
            smite(sl, target);
            this.smiteCd = rage ? 24 : 42;
        }
        if (this.summonCd <= 0) {
            summonVexes(sl, target, rage ? 4 : 2);
            this.summonCd = rage ? 180 : 280;
        }
    }

    /**
     * Aims at the block the target occupies when cast. Besides the lightning entity, every living
     * entity in a box grown 2.2 around that block (5.4 blocks across) takes a separate 9 damage,
     * except the boss and any Vex, summoned by it or not.
     */
    private void smite(ServerLevel sl, LivingEntity target) {
        this.m_6674_(InteractionHand.MAIN_HAND);
        BlockPos pos = target.m_20183_();
        LightningBolt bolt = EntityType.f_20465_.m_20615_(sl);
        if (bolt != null) {
            bolt.m_20219_(Vec3.m_82539_(pos));
            bolt.m_20874_(true);
            sl.m_7967_(bolt);
        }
        DamageSource src = this.m_269291_().m_269333_(this);
        AABB box = new AABB(pos).m_82400_(2.2D);
        for (LivingEntity e : sl.m_45976_(LivingEntity.class, box)) {
            if (e != this && !(e instanceof Vex)) e.m_6469_(src, 9.0f);
        }
        sl.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.2, pos.m_123343_() + 0.5,
                30, 0.4, 0.6, 0.4, 0.02D);
        sl.m_5594_(null, pos, SoundEvents.f_12090_, SoundSource.HOSTILE, 1.0F, 1.3F);
    }

    /**
     * Counts every Vex within 28 of the boss's box, not only its own. At 8 or more the whole
     * summon is skipped, sound included; below that the full count is added, so with count 4 and 7
     * nearby the total reaches 11.
     */
    private void summonVexes(ServerLevel sl, LivingEntity target, int count) {
        long nearby = this.m_9236_().m_45976_(Vex.class, this.m_20191_().m_82400_(28.0D)).size();
        if (nearby >= 8) return;
        for (int i = 0; i < count; i++) {
            Vex vex = EntityType.f_20491_.m_20615_(this.m_9236_());
            if (vex == null) continue;
            // Each vex appears on a 2-block circle around the boss at a random angle, 1.5 blocks
            // up, and is given the boss's target.
            double ang = this.f_19796_.m_188500_() * Math.PI * 2.0D;
            vex.m_7678_(this.m_20185_() + Math.cos(ang) * 2.0D, this.m_20186_() + 1.5D,
                    this.m_20189_() + Math.sin(ang) * 2.0D, this.m_146908_(), 0.0F);
            vex.m_6710_(target);
            vex.m_33994_(this);
            vex.m_33987_(1200);
            sl.m_7967_(vex);
            sl.m_8767_(ParticleTypes.f_175827_, vex.m_20185_(), vex.m_20186_() + 0.4,
                    vex.m_20189_(), 10, 0.3, 0.3, 0.3, 0.01D);
        }
        sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11868_, SoundSource.HOSTILE, 1.4F, 1.2F);
    }

    // =====================================================================
    //  PHASE 2 : ground melee + radiant burst
    // =====================================================================

    private void groundCombat(ServerLevel sl, LivingEntity target) {
        // Phase 2 keeps the boss grounded every tick and leaves chasing to the melee goal. The
        // burst needs m_20280_ under 16, the square of 4, matching how announce compares against
        // 64 * 64.
        this.setFlying(false);
        this.m_20242_(false);
        if (target == null) return;
        if (this.slamCd <= 0 && this.m_20280_(target) < 16.0D) {
            radiantBurst(sl);
            this.slamCd = 90;
        }
    }

    /**
     * Hits everything except the boss and Vex inside a box grown 4.5 around the boss for 11
     * damage. It pushes each one away horizontally (1.3 times the unit direction) and 0.7 upward,
     * then applies a 100-tick effect at amplifier 0.
     */
    private void radiantBurst(ServerLevel sl) {
        this.m_6674_(InteractionHand.MAIN_HAND);
        double radius = 4.5D;
        DamageSource src = this.m_269291_().m_269333_(this);
        AABB box = this.m_20191_().m_82400_(radius);
        for (LivingEntity e : sl.m_45976_(LivingEntity.class, box)) {
            if (e == this || e instanceof Vex) continue;
            e.m_6469_(src, 11.0f);
            Vec3 dir = e.m_20182_().m_82546_(this.m_20182_()).m_82541_();
            e.m_5997_(dir.f_82479_ * 1.3D, 0.7D, dir.f_82481_ * 1.3D);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 100, 0));
        }
        sl.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 0.3, this.m_20189_(),
                90, radius * 0.4, 0.3, radius * 0.4, 0.06D);
        sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11739_, SoundSource.HOSTILE, 1.6F, 0.8F);
    }

    // =====================================================================
    //  PHASE 3 : Judgment (area damage + lightning around the target)
    // =====================================================================

    private void doJudgment(ServerLevel sl, LivingEntity target) {
        double radius = 7.0D;
        float dmg = 12.0f;
        DamageSource src = this.m_269291_().m_269333_(this);
        // The box reaches 7 sideways and 14 up or down beyond the boss's own box, so targets still
        // fall inside while the boss hovers 8 blocks above them.
        AABB box = this.m_20191_().m_82377_(radius, 14.0D, radius);
        for (LivingEntity e : sl.m_45976_(LivingEntity.class, box)) {
            if (e == this || e instanceof Vex) continue;
            e.m_6469_(src, dmg);
        }
        sl.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                150, 3.0, 5.0, 3.0, 0.05D);
        sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11738_, SoundSource.HOSTILE, 2.0F, 1.4F);

        if (target != null) {
            for (int i = 0; i < 3; i++) {
                // Offsets lie in [-3, 3) and the int cast truncates toward zero, so bolts land 0
                // to 2 blocks off on each axis (3 only at the exact low end), and zero is the
                // likeliest; the three bolts may share a block.
                double ox = (this.f_19796_.m_188500_() - 0.5D) * 6.0D;
                double oz = (this.f_19796_.m_188500_() - 0.5D) * 6.0D;
                BlockPos p = target.m_20183_().m_7918_((int) ox, 0, (int) oz);
                LightningBolt bolt = EntityType.f_20465_.m_20615_(sl);
                if (bolt != null) {
                    bolt.m_20219_(Vec3.m_82539_(p));
                    bolt.m_20874_(true);
                    sl.m_7967_(bolt);
                }
            }
        }
    }

    /**
     * The flag stops repeat calls within one lifetime, and the id check also covers a modifier
     * already on the attribute. The added 0.14 raises the base movement attribute from 0.32 to
     * 0.46 before any other modifiers.
     */
    private void applyEnrage() {
        if (this.enraged) return;
        this.enraged = true;
        AttributeInstance speed = this.m_21051_(Attributes.f_22279_);
        if (speed != null && speed.m_22111_(ENRAGE_SPEED_ID) == null) {
            speed.m_22125_(new AttributeModifier(ENRAGE_SPEED_ID, "enrage",
                    0.14D, AttributeModifier.Operation.ADDITION));
        }
        // Duration Integer.MAX_VALUE keeps the amplifier 1 effect running for the rest of the
        // fight.
        this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, 1, false, false));
    }

    /**
     * The yaw is written to m_146922_, f_20883_ and f_20885_ alike, so all three agree each tick
     * while the boss moves only by the motion vector set in flightCombat.
     */
    private void faceTarget(LivingEntity target) {
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        this.m_146922_(yaw);
        this.f_20883_ = yaw;
        this.f_20885_ = yaw;
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);
    }

    private void announce(ServerLevel sl, Component title, Component subtitle) {
        for (ServerPlayer p : sl.m_6907_()) {
            // m_20280_ is compared with 64 * 64, so only players within 64 blocks see the titles.
            if (p.m_20280_(this) > 64.0 * 64.0) continue;
            // Fade in 8, stay 50 and fade out 12 ticks. Timing and subtitle go out before the
            // title packet, which is the one that shows them.
            p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(8, 50, 12));
            p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(subtitle));
            p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(title));
        }
    }

    // =====================================================================
    //  GECKOLIB
    // =====================================================================

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller named main with a 5-tick blend between animations.
        controllers.add(new AnimationController<>(this, "main", 5, this::main));
    }

    /**
     * Flight is driven by the motion vector rather than navigation, so FLY comes from the synced
     * flag; WALK and IDLE are chosen only while grounded.
     */
    private PlayState main(AnimationState<FallenAngelEntity> state) {
        if (this.f_20911_) {
            state.getController().setAnimation(ATTACK);
            return PlayState.CONTINUE;
        }
        if (this.isFlying()) {
            state.getController().setAnimation(FLY);
        } else if (state.isMoving()) {
            state.getController().setAnimation(WALK);
        } else {
            state.getController().setAnimation(IDLE);
        }
        return PlayState.CONTINUE;
    }

    // =====================================================================
    //  NBT + LOOT
    // =====================================================================

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Written even when it holds the Long.MIN_VALUE sentinel; m_7378_ overwrites the field
        // only if the tag exists, so entities saved without it keep the sentinel.
        tag.m_128356_("ArenaKey", this.arenaKey);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("ArenaKey")) this.arenaKey = tag.m_128454_("ArenaKey");
    }

    @Override
    protected void m_7472_(DamageSource source, int lootingLevel, boolean recentlyHit) {
        super.m_7472_(source, lootingLevel, recentlyHit);
        // Config-driven loot
        spawn(new ItemStack(ModItems.ESSENCE_OF_PURITY.get(), Config.BOSS_ESSENCE_COUNT.get()));
        if (Config.DROP_RESURRECTION_FRUIT.get()) {
            spawn(new ItemStack(ModItems.RESURRECTION_FRUIT.get()));
        }
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // Mark the arena as cleared, on death itself: the loot hook does not run while mob loot
        // is off.
        if (this.m_9236_() instanceof ServerLevel sl) {
            if (this.arenaKey != Long.MIN_VALUE) {
                AngelArenaData.get(sl).markCleared(this.arenaKey);
            }
            // Every death is a defeat, linked or not, so the arrival sequence stops bringing it back.
            BossProgressData.get(sl).markFallenAngelDefeated();
        }
    }

    private void spawn(ItemStack stack) {
        // The stack appears one block above the boss's position, in the same level as the boss.
        ItemEntity it = new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), stack);
        it.m_32060_();
        this.m_9236_().m_7967_(it);
    }
}
