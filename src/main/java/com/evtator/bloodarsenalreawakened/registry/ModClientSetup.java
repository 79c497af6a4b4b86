/*
 * Binds each of the mod's entity types to the renderer that draws it, when the client mod bus
 * fires the renderer-registration event. The client-only annotation means the server never loads
 * the renderer classes. The handler calls get() on each entity type, so those types must already
 * be registered when the event fires.
 */
package com.evtator.bloodarsenalreawakened.registry;

import com.evtator.bloodarsenalreawakened.entity.client.AbyssalForgeRitualRenderer;
import com.evtator.bloodarsenalreawakened.entity.client.ApotheosisRitualRenderer;
import com.evtator.bloodarsenalreawakened.entity.client.AscendantForgeRitualRenderer;
import com.evtator.bloodarsenalreawakened.entity.client.AscensionRitualRenderer;
import com.evtator.bloodarsenalreawakened.entity.client.ConvergenceRitualRenderer;
import com.evtator.bloodarsenalreawakened.entity.client.FallenAngelRenderer;
import com.evtator.bloodarsenalreawakened.entity.client.RisenDevilRenderer;
import com.evtator.bloodarsenalreawakened.entity.client.SacrificialRitualRenderer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "blood_arsenal_reawakened", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ModClientSetup {

    /**
     * Each call pairs an entity type with a renderer constructor reference, which the event calls
     * later with a renderer context. An entity type left out here gets no renderer from this
     * class.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.SACRIFICIAL_RITUAL.get(), SacrificialRitualRenderer::new);
        event.registerEntityRenderer(ModEntities.ASCENSION_RITUAL.get(), AscensionRitualRenderer::new);
        event.registerEntityRenderer(ModEntities.FALLEN_ANGEL.get(), FallenAngelRenderer::new);
        event.registerEntityRenderer(ModEntities.RISEN_DEVIL.get(), RisenDevilRenderer::new);
        event.registerEntityRenderer(ModEntities.ABYSSAL_FORGE_RITUAL.get(), AbyssalForgeRitualRenderer::new);
        event.registerEntityRenderer(ModEntities.ASCENDANT_FORGE_RITUAL.get(), AscendantForgeRitualRenderer::new);
        event.registerEntityRenderer(ModEntities.CONVERGENCE_RITUAL.get(), ConvergenceRitualRenderer::new);
        event.registerEntityRenderer(ModEntities.APOTHEOSIS_RITUAL.get(), ApotheosisRitualRenderer::new);
    }

    private ModClientSetup() {
    }
}
