/*
 * Draws FallenAngelEntity through GeoEntityRenderer, with each renderer owning its own
 * FallenAngelModel.
 */
package com.evtator.bloodarsenalreawakened.entity.client;

import com.evtator.bloodarsenalreawakened.entity.boss.FallenAngelEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FallenAngelRenderer extends GeoEntityRenderer<FallenAngelEntity> {
    public FallenAngelRenderer(EntityRendererProvider.Context context) {
        super(context, new FallenAngelModel());
        // Replaces the inherited f_114477_ value with 0.9f after the superclass constructor has
        // run.
        this.f_114477_ = 0.9f;
    }
}
