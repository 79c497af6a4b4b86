// Stand-in for Minecraft's Frustum: only carries the type a render check is given; nothing is culled here.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
