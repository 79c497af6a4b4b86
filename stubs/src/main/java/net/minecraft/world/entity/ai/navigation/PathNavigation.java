// Stand-in for Minecraft's PathNavigation: the entity a mob is heading to, if any, and a straight
// sideways step toward it each tick (no paths: blocks do not stand in the way).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class PathNavigation {
    private final Mob mob;
    private Entity target;
    private double speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /** Heads for the entity at the speed in blocks per tick, until stopped. */
    public void moveTo(Entity target, double speed) {
        this.target = target;
        this.speed = speed;
    }

    public void m_26573_() {
        this.target = null;
    }

    /** One step toward the target, ending where the two boxes touch; height is left to the mob's motion. */
    public void tick() {
        if (target == null) {
            return;
        }
        double dx = target.m_20185_() - mob.m_20185_();
        double dz = target.m_20189_() - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double step = Math.min(speed, dist - (mob.getBbWidth() + target.getBbWidth()) / 2.0);
        if (step > 0.0) {
            mob.m_6034_(mob.m_20185_() + dx / dist * step, mob.m_20186_(), mob.m_20189_() + dz / dist * step);
        }
    }
}
