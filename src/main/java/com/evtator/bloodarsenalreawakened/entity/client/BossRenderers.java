/*
 * Holds two renderer types, one per boss, that add nothing to WitherBossRenderer and only hand the
 * context to its constructor; the private constructor stops the holder from being instantiated.
 */
package com.evtator.bloodarsenalreawakened.entity.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.WitherBossRenderer;

public final class BossRenderers {

    private BossRenderers() {
    }

    public static class FallenAngelRenderer extends WitherBossRenderer {
        public FallenAngelRenderer(EntityRendererProvider.Context ctx) {
            super(ctx);
        }
    }

    public static class RisenDevilRenderer extends WitherBossRenderer {
        public RisenDevilRenderer(EntityRendererProvider.Context ctx) {
            super(ctx);
        }
    }
}
