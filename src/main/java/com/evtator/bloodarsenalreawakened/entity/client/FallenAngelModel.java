/*
 * Supplies GeckoLib with geometry, texture and animation files for FallenAngelEntity; each getter
 * ignores the entity passed in and returns one fixed path in the blood_arsenal_reawakened
 * namespace, so every instance shares the same assets.
 */
package com.evtator.bloodarsenalreawakened.entity.client;

import com.evtator.bloodarsenalreawakened.entity.boss.FallenAngelEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FallenAngelModel extends GeoModel<FallenAngelEntity> {
    @Override
    public ResourceLocation getModelResource(FallenAngelEntity entity) {
        // A new ResourceLocation is built on every call.
        return new ResourceLocation("blood_arsenal_reawakened", "geo/fallen_angel.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(FallenAngelEntity entity) {
        return new ResourceLocation("blood_arsenal_reawakened", "textures/entity/fallen_angel.png");
    }

    @Override
    public ResourceLocation getAnimationResource(FallenAngelEntity entity) {
        return new ResourceLocation("blood_arsenal_reawakened", "animations/fallen_angel.animation.json");
    }
}
