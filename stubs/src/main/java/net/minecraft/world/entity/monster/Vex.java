// Stand-in for Minecraft's Vex: a flying summon with an owner and a limited life.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Vex extends Monster {
    private Mob owner;
    private boolean hasLimitedLife;
    private int limitedLifeTicks;

    public Vex(EntityType<? extends Vex> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    public void m_33994_(Mob owner) {
        this.owner = owner;
    }

    public Mob getOwner() {
        return owner;
    }

    public void m_33987_(int ticks) {
        this.hasLimitedLife = true;
        this.limitedLifeTicks = ticks;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (hasLimitedLife && --limitedLifeTicks <= 0) {
            limitedLifeTicks = 20;
            // Uses generic damage, where Minecraft's Vex takes starvation damage.
            m_6469_(m_269291_().generic(), 1.0F);
        }
    }
}
