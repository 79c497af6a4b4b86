// Stand-in for GeckoLib's RawAnimation: an ordered list of named animation stages, each looping or played once.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RawAnimation {
    private final List<Stage> animationStages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenLoop(String animationName) {
        this.animationStages.add(new Stage(animationName, true));
        return this;
    }

    public RawAnimation thenPlay(String animationName) {
        this.animationStages.add(new Stage(animationName, false));
        return this;
    }

    public List<Stage> getAnimationStages() {
        return Collections.unmodifiableList(this.animationStages);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RawAnimation raw && this.animationStages.equals(raw.animationStages);
    }

    @Override
    public int hashCode() {
        return this.animationStages.hashCode();
    }

    /**
     * Stages here keep only a loop flag, whereas GeckoLib's stages carry a loop type and extra
     * wait ticks.
     */
    public record Stage(String animationName, boolean loop) {
    }
}
