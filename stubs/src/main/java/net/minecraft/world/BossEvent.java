// Stand-in for Minecraft's BossEvent: a boss bar's id, name, colour, overlay and progress.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    /**
     * Generated here; Minecraft's BossEvent is given its id through the constructor instead.
     */
    private final UUID id = UUID.randomUUID();
    protected Component name;
    protected BossBarColor color;
    protected BossBarOverlay overlay;
    protected float progress = 1.0F;

    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    public UUID getId() {
        return id;
    }

    public float getProgress() {
        return progress;
    }

    public Component getName() {
        return name;
    }

    public enum BossBarColor {
        PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
    }

    public enum BossBarOverlay {
        PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20
    }
}
