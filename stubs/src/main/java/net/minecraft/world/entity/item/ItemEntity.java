// Stand-in for Minecraft's ItemEntity: a dropped stack that calls Forge's onEntityItemUpdate hook at the
// start of every tick, falls and lands, and knows its thrower.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        m_20334_(f_19796_.m_188500_() * 0.2 - 0.1, 0.2, f_19796_.m_188500_() * 0.2 - 0.1);
        this.item = stack;
    }

    @Override
    public void m_8119_() {
        if (!item.m_41619_() && item.m_41720_().onEntityItemUpdate(item, this)) {
            return;
        }
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) {
            pickupDelay--;
        }
        applyMotion(0.04, 0.98, 0.6);
        // Forge's per-item lifespan and expiry event are absent here, so 6000 ticks is fixed.
        if (++age >= LIFETIME) {
            m_146870_();
        }
    }

    public ItemStack m_32055_() {
        return item;
    }

    public void m_32045_(ItemStack stack) {
        this.item = stack;
    }

    public void m_32010_(int delay) {
        this.pickupDelay = delay;
    }

    public void m_32060_() {
        this.age = -6000;
    }

    public void setThrower(UUID thrower) {
        this.thrower = thrower;
    }

    public Entity m_19749_() {
        return thrower != null && level instanceof ServerLevel server ? server.m_8791_(thrower) : null;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (isInvulnerable()) {
            return false;
        }
        // Any hit removes the item here, while Minecraft's item entity subtracts the amount from a
        // health of 5.
        m_146870_();
        return true;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
        if (tag.m_128403_("Thrower")) {
            thrower = tag.m_128342_("Thrower");
        }
    }

    /**
     * The stack and its health are not saved, unlike Minecraft, which writes them beside the age.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        if (thrower != null) {
            tag.m_128362_("Thrower", thrower);
        }
    }
}
