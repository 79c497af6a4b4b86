// Stand-in for Minecraft's Goal: an AI goal that its selector starts when it can be used, ticks
// while it can go on and then stops. A goal that overrides none of these is never used.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    public boolean canUse() {
        return false;
    }

    public boolean canContinueToUse() {
        return canUse();
    }

    public void start() {
    }

    public void tick() {
    }

    public void stop() {
    }
}
