/*
 * Pairs this ritual entity type with a plain EntityRenderer whose two overrides ignore their
 * arguments and always return constants.
 */
package com.evtator.bloodarsenalreawakened.entity.client;

import com.evtator.bloodarsenalreawakened.entity.ApotheosisRitualEntity;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class ApotheosisRitualRenderer extends EntityRenderer<ApotheosisRitualEntity> {
    public ApotheosisRitualRenderer(EntityRendererProvider.Context context) { super(context); }
    /**
     * A new location for the vanilla white texture is built on every call.
     */
    @Override public ResourceLocation m_5478_(ApotheosisRitualEntity entity) { return new ResourceLocation("minecraft", "textures/misc/white.png"); }
    /**
     * False for any entity, frustum and camera position.
     */
    @Override public boolean m_5523_(ApotheosisRitualEntity entity, Frustum frustum, double camX, double camY, double camZ) { return false; }
}
