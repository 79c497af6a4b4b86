/*
 * Supplies attribute sets for the two boss entity types when the mod bus fires the
 * attribute-creation event. Each builder returned by createAttributes is finished into an
 * attribute supplier before it is put.
 */
package com.evtator.bloodarsenalreawakened.registry;

import com.evtator.bloodarsenalreawakened.entity.boss.FallenAngelEntity;
import com.evtator.bloodarsenalreawakened.entity.boss.RisenDevilEntity;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "blood_arsenal_reawakened", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEntityAttributes {

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // A living entity type needs an entry here before it can spawn with attributes, so each
        // boss type registered elsewhere must stay listed.
        event.put(ModEntities.FALLEN_ANGEL.get(), FallenAngelEntity.createAttributes().m_22265_());
        event.put(ModEntities.RISEN_DEVIL.get(), RisenDevilEntity.createAttributes().m_22265_());
    }

    private ModEntityAttributes() {
    }
}
