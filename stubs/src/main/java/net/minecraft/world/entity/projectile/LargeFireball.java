// Stand-in for Minecraft's LargeFireball: flies along its power vector and hurts the first living
// entity it meets, or stops at a solid block.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LargeFireball extends Entity {
    private LivingEntity owner;
    private Vec3 power = Vec3.f_82478_;
    private int explosionPower = 1;

    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public LargeFireball(Level level, LivingEntity owner, double dx, double dy, double dz, int explosionPower) {
        this(EntityType.LARGE_FIREBALL, level);
        this.owner = owner;
        this.explosionPower = explosionPower;
        this.power = new Vec3(dx, dy, dz).m_82541_().m_82490_(0.1);
        m_7678_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), owner.m_146908_(), owner.m_146909_());
    }

    public LivingEntity getOwner() {
        return owner;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_20256_(m_20184_().m_82549_(power).m_82490_(0.95));
        move(m_20184_());
        for (LivingEntity hit : level.m_6443_(LivingEntity.class, m_20191_(), e -> e != owner && e.m_6084_())) {
            // Damage scales with explosion power and nothing explodes, while Minecraft's large
            // fireball deals a flat 6 to the entity hit and then explodes with that power, also on
            // blocks.
            hit.m_6469_(m_269291_().fireball(this, owner), 6.0F * explosionPower);
            m_146870_();
            return;
        }
        if (level.isSolid(m_20183_()) || f_19797_ > 300) {
            m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
