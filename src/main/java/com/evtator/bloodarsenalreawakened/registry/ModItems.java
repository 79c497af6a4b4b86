/*
 * Registers the mod's items. Five have their own item classes, and eleven are built by plain with
 * default properties and no behaviour of their own. The boss tests count the essences and the
 * resurrection fruit among the drops of the bosses. Each entry exists only as a deferred supplier
 * until the register is attached to the mod bus.
 */
package com.evtator.bloodarsenalreawakened.registry;

import com.evtator.bloodarsenalreawakened.item.AscendantCoreItem;
import com.evtator.bloodarsenalreawakened.item.DormantAbyssalCoreItem;
import com.evtator.bloodarsenalreawakened.item.item.ReagentDivinityItem;
import com.evtator.bloodarsenalreawakened.item.item.ReagentDivinityUnawakenedItem;
import com.evtator.bloodarsenalreawakened.item.item.ResurrectionFruitItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static RegistryObject handles. Calling get() on one works only after registration,
 * which is why the tests resolve them after loading.
 */
public class ModItems {

    /**
     * Nothing is registered until this register is attached to the mod event bus.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "blood_arsenal_reawakened");

    // Ritual items
    public static final RegistryObject<Item> ASCENDANT_CORE =
            ITEMS.register("ascendant_core", () -> new AscendantCoreItem(new Item.Properties()));
    public static final RegistryObject<Item> DORMANT_ABYSSAL_CORE =
            ITEMS.register("dormant_abyssal_core", () -> new DormantAbyssalCoreItem(new Item.Properties()));
    public static final RegistryObject<Item> REAGENT_DIVINITY_UNAWAKENED =
            ITEMS.register("reagent_divinity_unawakened", () -> new ReagentDivinityUnawakenedItem(new Item.Properties()));
    public static final RegistryObject<Item> REAGENT_DIVINITY =
            ITEMS.register("reagent_divinity", () -> new ReagentDivinityItem(new Item.Properties()));
    /**
     * Its item class does the work AscensionTest checks: eating one from a stack of two leaves one
     * and applies the ascension effect.
     */
    public static final RegistryObject<Item> RESURRECTION_FRUIT =
            ITEMS.register("resurrection_fruit", () -> new ResurrectionFruitItem(new Item.Properties()));

    // Boss essences and the apotheosis reward
    public static final RegistryObject<Item> ESSENCE_OF_PURITY = plain("essence_of_purity");
    public static final RegistryObject<Item> ESSENCE_OF_TORMENT = plain("essence_of_torment");
    public static final RegistryObject<Item> DIVINITY_SIGIL = plain("divinity_sigil");

    // The eight apotheosis offerings
    public static final RegistryObject<Item> CRIMSON_HEART = plain("crimson_heart");
    public static final RegistryObject<Item> SANGUINE_HEART = plain("sanguine_heart");
    public static final RegistryObject<Item> HEART_OF_ASCENSION = plain("heart_of_ascension");
    public static final RegistryObject<Item> TOTEM_OF_BLOOD_SHIELDING = plain("totem_of_blood_shielding");
    public static final RegistryObject<Item> HUNTERS_GREAVES = plain("hunters_greaves");
    public static final RegistryObject<Item> BOOTS_OF_THE_FROSTBLOOD = plain("boots_of_the_frostblood");
    public static final RegistryObject<Item> HELM_OF_BLOODSIGHT = plain("helm_of_bloodsight");
    public static final RegistryObject<Item> BREASTPLATE_OF_FURY = plain("breastplate_of_fury");

    /**
     * Each call registers a new id with a supplier that builds a fresh default Item. Passing the
     * same name twice would make the register reject the duplicate.
     */
    private static RegistryObject<Item> plain(String name) {
        return ITEMS.register(name, () -> new Item(new Item.Properties()));
    }

    /**
     * A holder of static fields only, so it has no instances.
     */
    private ModItems() {
    }
}
