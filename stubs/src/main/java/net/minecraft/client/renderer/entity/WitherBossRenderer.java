// Stand-in for Minecraft's WitherBossRenderer: the wither's texture and shadow radius.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.boss.wither.WitherBoss;

public class WitherBossRenderer extends EntityRenderer<WitherBoss> {
    private static final ResourceLocation WITHER_LOCATION = new ResourceLocation("minecraft", "textures/entity/wither/wither.png");

    public WitherBossRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 1.0F;
    }

    /**
     * Always the plain texture, unlike the game, which shows the invulnerable wither texture while
     * the boss is invulnerable.
     */
    @Override
    public ResourceLocation m_5478_(WitherBoss entity) {
        return WITHER_LOCATION;
    }
}
