/*
 * Gives this ritual entity type a bare EntityRenderer whose two overrides never read their
 * arguments and return fixed values.
 */
package com.evtator.bloodarsenalreawakened.entity.client;

import com.evtator.bloodarsenalreawakened.entity.AscendantForgeRitualEntity;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class AscendantForgeRitualRenderer extends EntityRenderer<AscendantForgeRitualEntity> {
    public AscendantForgeRitualRenderer(EntityRendererProvider.Context context) { super(context); }
    /**
     * Constructs a new location for the vanilla white texture each time it is called.
     */
    @Override public ResourceLocation m_5478_(AscendantForgeRitualEntity entity) { return new ResourceLocation("minecraft", "textures/misc/white.png"); }
    /**
     * False whatever the entity, frustum or camera position.
     */
    @Override public boolean m_5523_(AscendantForgeRitualEntity entity, Frustum frustum, double camX, double camY, double camZ) { return false; }
}
