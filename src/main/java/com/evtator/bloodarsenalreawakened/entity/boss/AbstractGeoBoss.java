/*
 * Base for GeckoLib-animated hostile bosses: each instance owns one animation cache and one server
 * boss bar whose name and colour come from the subclass. The bar's progress is refreshed on every
 * m_8024_ call from m_21223_ divided by m_21233_. Players join and leave it through the paired
 * m_6457_ and m_6452_ callbacks, and the bar is acted on once more before any removal. Subclasses
 * supply bossBarName and bossBarColor and may replace the default goal set.
 */
package com.evtator.bloodarsenalreawakened.entity.boss;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.util.GeckoLibUtil;

public abstract class AbstractGeoBoss extends Monster implements GeoEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * bossBarName() and bossBarColor() run inside this field initializer, after the Monster
     * constructor returns but before any subclass field is assigned, so overrides must return
     * values that do not read subclass instance fields.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(bossBarName(), bossBarColor(), BossEvent.BossBarOverlay.PROGRESS);

    protected AbstractGeoBoss(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.m_21530_();
        this.f_21364_ = 100;
    }

    protected abstract Component bossBarName();

    protected abstract BossEvent.BossBarColor bossBarColor();

    @Override
    protected void m_8099_() {
        // Lower numbers win when goals compete. Movement and looking go in f_21345_, and target
        // choice in f_21346_, where retaliating against an attacker (1) outranks seeking the
        // nearest player (2).
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, true));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 24.0F));
        this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_8024_() {
        super.m_8024_();
        // The same ratio that subclasses use as a health fraction, so a boss at full health shows
        // a full bar.
        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        // m_6452_ makes the matching call on the same bossEvent, so the bar's audience follows
        // these two callbacks.
        this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Runs before super and for every removal reason, not only death.
        this.bossEvent.m_7706_();
        super.m_142687_(reason);
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false; // never removed for being far from players
    }

    @Override
    public boolean m_6072_() {
        return false;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
