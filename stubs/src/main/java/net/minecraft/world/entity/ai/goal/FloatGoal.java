// Stand-in for Minecraft's FloatGoal: holds its settings and is never used (the host runs only the target and melee goals).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
    }
}
