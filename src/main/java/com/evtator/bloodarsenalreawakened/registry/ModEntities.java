/*
 * Declares the mod's eight entity types: six ritual entities and two bosses. Each is built inside
 * a supplier that runs only when the register fires. All six rituals use MobCategory.MISC and the
 * same float pair 0.5F, 0.5F. Both bosses use MONSTER and 1.2F, 3.0F. For each entry, the id
 * passed to register and the string passed to the last builder call are the same.
 */
package com.evtator.bloodarsenalreawakened.registry;

import com.evtator.bloodarsenalreawakened.entity.AbyssalForgeRitualEntity;
import com.evtator.bloodarsenalreawakened.entity.ApotheosisRitualEntity;
import com.evtator.bloodarsenalreawakened.entity.AscendantForgeRitualEntity;
import com.evtator.bloodarsenalreawakened.entity.AscensionRitualEntity;
import com.evtator.bloodarsenalreawakened.entity.ConvergenceRitualEntity;
import com.evtator.bloodarsenalreawakened.entity.SacrificialRitualEntity;
import com.evtator.bloodarsenalreawakened.entity.boss.FallenAngelEntity;
import com.evtator.bloodarsenalreawakened.entity.boss.RisenDevilEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The static RegistryObject handles only yield a type once the register has fired. That is why the
 * tests call get() only after TestHost has loaded the mod.
 */
public class ModEntities {

    /**
     * Nothing is registered until this register is attached to the mod event bus; every type here
     * needs a renderer in ModClientSetup, and each living one attributes in ModEntityAttributes.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "blood_arsenal_reawakened");

    // Rituals
    public static final RegistryObject<EntityType<SacrificialRitualEntity>> SACRIFICIAL_RITUAL =
            ENTITY_TYPES.register("sacrificial_ritual", () -> EntityType.Builder
                    .<SacrificialRitualEntity>m_20704_(SacrificialRitualEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20712_("sacrificial_ritual"));
    /**
     * Ritual entries differ only in class and id. A new ritual has to copy the MISC category, the
     * float pair and the matching id string.
     */
    public static final RegistryObject<EntityType<AscensionRitualEntity>> ASCENSION_RITUAL =
            ENTITY_TYPES.register("ascension_ritual", () -> EntityType.Builder
                    .<AscensionRitualEntity>m_20704_(AscensionRitualEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20712_("ascension_ritual"));
    public static final RegistryObject<EntityType<AbyssalForgeRitualEntity>> ABYSSAL_FORGE_RITUAL =
            ENTITY_TYPES.register("abyssal_forge_ritual", () -> EntityType.Builder
                    .<AbyssalForgeRitualEntity>m_20704_(AbyssalForgeRitualEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20712_("abyssal_forge_ritual"));
    public static final RegistryObject<EntityType<AscendantForgeRitualEntity>> ASCENDANT_FORGE_RITUAL =
            ENTITY_TYPES.register("ascendant_forge_ritual", () -> EntityType.Builder
                    .<AscendantForgeRitualEntity>m_20704_(AscendantForgeRitualEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20712_("ascendant_forge_ritual"));
    /**
     * Its id is convergence_ritual both as the registry name and in the builder call; changing one
     * without the other would make the two disagree.
     */
    public static final RegistryObject<EntityType<ConvergenceRitualEntity>> CONVERGENCE_RITUAL =
            ENTITY_TYPES.register("convergence_ritual", () -> EntityType.Builder
                    .<ConvergenceRitualEntity>m_20704_(ConvergenceRitualEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20712_("convergence_ritual"));
    public static final RegistryObject<EntityType<ApotheosisRitualEntity>> APOTHEOSIS_RITUAL =
            ENTITY_TYPES.register("apotheosis_ritual", () -> EntityType.Builder
                    .<ApotheosisRitualEntity>m_20704_(ApotheosisRitualEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20712_("apotheosis_ritual"));

    // Bosses
    public static final RegistryObject<EntityType<FallenAngelEntity>> FALLEN_ANGEL =
            ENTITY_TYPES.register("fallen_angel", () -> EntityType.Builder
                    .<FallenAngelEntity>m_20704_(FallenAngelEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.2F, 3.0F).m_20712_("fallen_angel"));
    /**
     * The bosses share category and floats. Their 0.9 shadow radius, which ClientRenderTest
     * checks, is not set here.
     */
    public static final RegistryObject<EntityType<RisenDevilEntity>> RISEN_DEVIL =
            ENTITY_TYPES.register("risen_devil", () -> EntityType.Builder
                    .<RisenDevilEntity>m_20704_(RisenDevilEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.2F, 3.0F).m_20712_("risen_devil"));

    /**
     * A holder of static fields only, so it has no instances.
     */
    private ModEntities() {
    }
}
