// Stand-in for Minecraft's Mth: the math helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    private Mth() {
    }
}
