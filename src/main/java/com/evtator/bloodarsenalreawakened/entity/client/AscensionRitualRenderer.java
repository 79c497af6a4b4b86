/*
 * Backs this ritual entity type with a plain EntityRenderer whose two overrides ignore their
 * arguments and return constants.
 */
package com.evtator.bloodarsenalreawakened.entity.client;

import com.evtator.bloodarsenalreawakened.entity.AscensionRitualEntity;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class AscensionRitualRenderer extends EntityRenderer<AscensionRitualEntity> {
    public AscensionRitualRenderer(EntityRendererProvider.Context context) { super(context); }
    /**
     * Each call builds a new location for the vanilla white texture.
     */
    @Override public ResourceLocation m_5478_(AscensionRitualEntity entity) { return new ResourceLocation("minecraft", "textures/misc/white.png"); }
    /**
     * False for every entity, frustum and camera position.
     */
    @Override public boolean m_5523_(AscensionRitualEntity entity, Frustum frustum, double camX, double camY, double camZ) { return false; }
}
