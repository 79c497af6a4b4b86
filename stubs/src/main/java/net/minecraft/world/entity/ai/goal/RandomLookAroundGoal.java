// Stand-in for Minecraft's RandomLookAroundGoal: holds its settings and is never used (the host runs only the target and melee goals).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    private final Mob mob;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
    }
}
