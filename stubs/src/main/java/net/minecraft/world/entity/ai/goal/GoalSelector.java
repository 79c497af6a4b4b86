// Stand-in for Minecraft's GoalSelector: a mob's goals, run each tick in the order added (no flags:
// every goal that can be used runs, whatever its priority).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        goals.add(new WrappedGoal(goal));
    }

    /** Stops the running goals that cannot go on, starts those that can be used, ticks the running. */
    public void tick() {
        for (WrappedGoal wrapped : goals) {
            Goal goal = wrapped.goal;
            if (wrapped.running && !goal.canContinueToUse()) {
                wrapped.running = false;
                goal.stop();
            } else if (!wrapped.running && goal.canUse()) {
                wrapped.running = true;
                goal.start();
            }
            if (wrapped.running) {
                goal.tick();
            }
        }
    }

    private static final class WrappedGoal {
        private final Goal goal;
        private boolean running;

        private WrappedGoal(Goal goal) {
            this.goal = goal;
        }
    }
}
