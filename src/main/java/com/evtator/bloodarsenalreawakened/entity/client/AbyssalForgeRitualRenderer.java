/*
 * Backs this ritual entity type with a bare EntityRenderer whose two overrides ignore their
 * arguments and return constants.
 */
package com.evtator.bloodarsenalreawakened.entity.client;

import com.evtator.bloodarsenalreawakened.entity.AbyssalForgeRitualEntity;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class AbyssalForgeRitualRenderer extends EntityRenderer<AbyssalForgeRitualEntity> {
    public AbyssalForgeRitualRenderer(EntityRendererProvider.Context context) { super(context); }
    /**
     * Builds a new location for the vanilla white texture on every call.
     */
    @Override public ResourceLocation m_5478_(AbyssalForgeRitualEntity entity) { return new ResourceLocation("minecraft", "textures/misc/white.png"); }
    /**
     * False for every entity, frustum and camera position.
     */
    @Override public boolean m_5523_(AbyssalForgeRitualEntity entity, Frustum frustum, double camX, double camY, double camZ) { return false; }
}
