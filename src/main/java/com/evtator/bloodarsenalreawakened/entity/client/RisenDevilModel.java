/*
 * Supplies GeckoLib with geometry, texture and animation files for RisenDevilEntity; each getter
 * ignores the entity passed in and returns one fixed path in the blood_arsenal_reawakened
 * namespace, so all instances share the same assets.
 */
package com.evtator.bloodarsenalreawakened.entity.client;

import com.evtator.bloodarsenalreawakened.entity.boss.RisenDevilEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class RisenDevilModel extends GeoModel<RisenDevilEntity> {
    @Override
    public ResourceLocation getModelResource(RisenDevilEntity entity) {
        // Each call builds a new ResourceLocation.
        return new ResourceLocation("blood_arsenal_reawakened", "geo/risen_devil.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(RisenDevilEntity entity) {
        return new ResourceLocation("blood_arsenal_reawakened", "textures/entity/risen_devil.png");
    }

    @Override
    public ResourceLocation getAnimationResource(RisenDevilEntity entity) {
        return new ResourceLocation("blood_arsenal_reawakened", "animations/risen_devil.animation.json");
    }
}
