// Stand-in for Minecraft's DamageSources: makes the damage sources the mod and the host use.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource m_269425_() {
        return new DamageSource("magic", null, null);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource("mob", mob, mob);
    }

    public DamageSource fireball(Entity fireball, Entity owner) {
        // With a null owner there is no cause here; Minecraft makes the fireball the cause.
        return new DamageSource("fireball", fireball, owner);
    }

    public DamageSource generic() {
        return new DamageSource("generic", null, null);
    }

    public DamageSource genericKill() {
        return new DamageSource("genericKill", null, null);
    }
}
