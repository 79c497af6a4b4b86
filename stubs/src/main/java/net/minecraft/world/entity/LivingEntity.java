// Stand-in for Minecraft's LivingEntity: health, damage, death with its loot hook, effects that tick,
// attributes from the creation event, swinging and walking motion.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public float f_20883_;
    public float f_20885_;
    public boolean f_20911_;

    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    private boolean dead;
    private int swingTime;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = m_21233_();
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        tickEffects();
        if (f_20911_ && ++swingTime >= 6) {
            f_20911_ = false;
            swingTime = 0;
        }
        aiStep();
    }

    /** Runs the server AI, then moves by the current motion. */
    protected void aiStep() {
        if (!level.f_46443_) {
            serverAiStep();
        }
        applyMotion(0.08, 0.98, 0.6 / 0.98 * 0.91);
    }

    protected void serverAiStep() {
    }

    private void tickEffects() {
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
            if (!effect.tick(this) && activeEffects.get(effect.getEffect()) == effect) {
                activeEffects.remove(effect.getEffect());
            }
        }
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return (float) m_21051_(Attributes.f_22276_).getValue();
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.getInstance(attribute);
    }

    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old == null || effect.getAmplifier() > old.getAmplifier()
                || effect.getAmplifier() == old.getAmplifier() && effect.m_19557_() > old.m_19557_()) {
            activeEffects.put(effect.getEffect(), effect);
        }
        // Always true, even when the new effect is not kept; Minecraft returns false when the old
        // effect is not updated.
        return true;
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public void m_6674_(InteractionHand hand) {
        f_20911_ = true;
        swingTime = 0;
    }

    public void m_6703_(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    protected boolean isInvulnerableTo(DamageSource source) {
        return isInvulnerable();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (level.f_46443_ || isRemoved() || isDeadOrDying() || isInvulnerableTo(source)) {
            return false;
        }
        if (source.getEntity() instanceof LivingEntity attacker) {
            m_6703_(attacker);
        }
        // No armor, absorption or hurt cooldown: each hit takes its full amount, where Minecraft
        // applies only the part above the last hit during the cooldown.
        m_21153_(health - amount);
        if (isDeadOrDying()) {
            m_6667_(source);
        }
        return true;
    }

    @Override
    public void m_6074_() {
        m_6469_(m_269291_().genericKill(), Float.MAX_VALUE);
    }

    /** Death: the loot hook, then removal (a player stays in its level, dead). */
    public void m_6667_(DamageSource source) {
        if (dead) {
            return;
        }
        dead = true;
        // Looting is always 0 and only a player's killing blow counts as recent, where Minecraft
        // takes looting from the killer and counts player hits from the last 100 ticks.
        m_7472_(source, 0, source.getEntity() instanceof Player);
        if (!(this instanceof Player)) {
            // Removed at once, where Minecraft keeps the body for a 20-tick death animation.
            m_142687_(RemovalReason.KILLED);
        }
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            m_21153_((float) tag.m_128459_("Health"));
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128347_("Health", health);
    }
}
