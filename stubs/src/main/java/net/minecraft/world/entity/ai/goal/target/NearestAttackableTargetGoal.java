// Stand-in for Minecraft's NearestAttackableTargetGoal: when the mob has no living target, the nearest
// living entity of the type within its follow range becomes it, spectators and creative players
// aside. There is no line-of-sight model, so mustSee is kept but not used.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> targetType;
    private final boolean mustSee;
    private T found;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
        this.mustSee = mustSee;
    }

    @Override
    public boolean canUse() {
        if (mob.m_5448_() != null && mob.m_5448_().m_6084_()) {
            return false;
        }
        double range = mob.m_21051_(Attributes.f_22277_).getValue();
        found = mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82400_(range),
                        e -> e != mob && e.m_6084_() && mob.m_20280_(e) <= range * range
                                && !(e instanceof Player p && (p.m_5833_() || p.m_7500_())))
                .stream().min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        return found != null;
    }

    @Override
    public void start() {
        mob.m_6710_(found);
    }
}
