// Stand-in for Minecraft's Goal: an AI goal, kept by its mob (the host runs no vanilla AI).
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
}
