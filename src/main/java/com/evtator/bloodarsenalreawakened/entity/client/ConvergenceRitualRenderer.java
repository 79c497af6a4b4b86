/*
 * Attaches a bare EntityRenderer to this ritual entity type; both overrides ignore their arguments
 * and return constants.
 */
package com.evtator.bloodarsenalreawakened.entity.client;

import com.evtator.bloodarsenalreawakened.entity.ConvergenceRitualEntity;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class ConvergenceRitualRenderer extends EntityRenderer<ConvergenceRitualEntity> {
    public ConvergenceRitualRenderer(EntityRendererProvider.Context context) { super(context); }
    /**
     * Returns a freshly built location for the vanilla white texture on every call.
     */
    @Override public ResourceLocation m_5478_(ConvergenceRitualEntity entity) { return new ResourceLocation("minecraft", "textures/misc/white.png"); }
    /**
     * False for any entity, frustum and camera position.
     */
    @Override public boolean m_5523_(ConvergenceRitualEntity entity, Frustum frustum, double camX, double camY, double camZ) { return false; }
}
