/*
 * Draws RisenDevilEntity through GeoEntityRenderer, each renderer holding its own RisenDevilModel.
 */
package com.evtator.bloodarsenalreawakened.entity.client;

import com.evtator.bloodarsenalreawakened.entity.boss.RisenDevilEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class RisenDevilRenderer extends GeoEntityRenderer<RisenDevilEntity> {
    public RisenDevilRenderer(EntityRendererProvider.Context context) {
        super(context, new RisenDevilModel());
        // Overwrites the inherited f_114477_ with 0.9f once the superclass constructor has
        // finished.
        this.f_114477_ = 0.9f;
    }
}
