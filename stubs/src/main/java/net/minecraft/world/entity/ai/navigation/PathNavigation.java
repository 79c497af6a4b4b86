// Stand-in for Minecraft's PathNavigation: the position a mob is heading to, if any.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;

public class PathNavigation {
    private BlockPos target;

    public void m_26573_() {
        this.target = null;
    }
}
