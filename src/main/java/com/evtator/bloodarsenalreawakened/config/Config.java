/*
 * Declares every balance value as a ForgeConfigSpec entry and builds them all into one spec in a
 * single static initializer. Matched push/pop calls group the entries into named sections, so each
 * key sits under its section, for example weapons.blood_bound_executioner_damage. Each numeric
 * entry has a default and an inclusive minimum and maximum that Forge enforces when the file
 * loads. Other code reads current values through the public static handles, and SPEC is the object
 * that gets registered.
 */
package com.evtator.bloodarsenalreawakened.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Tunable balance values for weapons, sigils, hearts, bosses, drops and armor.
 */
public final class Config {
    /**
     * Assigned last in the static block, after every handle below has been defined, so the built
     * spec covers all of them.
     */
    public static final ForgeConfigSpec SPEC;

    // ---------- Weapons ----------
    public static final ForgeConfigSpec.IntValue EXECUTIONER_DAMAGE;
    /**
     * Signed modifier with default -2.4 and allowed range -4.0 to 4.0, unlike the damage entries,
     * which cannot go below 0.
     */
    public static final ForgeConfigSpec.DoubleValue EXECUTIONER_SPEED;
    public static final ForgeConfigSpec.IntValue SCYTHE_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue SCYTHE_SPEED;

    // ---------- Sigil LP costs ----------
    public static final ForgeConfigSpec.IntValue DIVINITY_ACTIVATION;
    /**
     * Named as a per-tick cost; at 20 game ticks per second the default of 3500 comes to 70,000 LP
     * for each second of upkeep.
     */
    public static final ForgeConfigSpec.IntValue DIVINITY_UPKEEP;
    public static final ForgeConfigSpec.IntValue FLIGHT_PER_TICK;
    public static final ForgeConfigSpec.IntValue LIGHTNING_BASE;
    public static final ForgeConfigSpec.IntValue BLOODMOON_COST;
    public static final ForgeConfigSpec.IntValue DECAYED_SAVE;
    public static final ForgeConfigSpec.IntValue DECAYED_TELEPORT;
    public static final ForgeConfigSpec.IntValue ENDER_TELEPORT;
    public static final ForgeConfigSpec.IntValue ENDER_CHEST;
    public static final ForgeConfigSpec.IntValue BLOODLUST_ACTIVATION;

    // ---------- Hearts ----------
    public static final ForgeConfigSpec.DoubleValue HEART_HEALTH_PER;
    public static final ForgeConfigSpec.IntValue HEART_MAX_USES;

    // ---------- Bosses ----------
    public static final ForgeConfigSpec.DoubleValue RISEN_DEVIL_HEALTH;
    public static final ForgeConfigSpec.DoubleValue RISEN_DEVIL_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue FALLEN_ANGEL_HEALTH;
    public static final ForgeConfigSpec.DoubleValue FALLEN_ANGEL_DAMAGE;

    // ---------- Drops ----------
    public static final ForgeConfigSpec.IntValue BOSS_ESSENCE_COUNT;
    public static final ForgeConfigSpec.BooleanValue DROP_RESURRECTION_FRUIT;

    // ---------- Ascension armor ----------
    public static final ForgeConfigSpec.BooleanValue ARMOR_HELMET_NIGHT_VISION;
    public static final ForgeConfigSpec.IntValue ARMOR_CHEST_HASTE_LEVEL;
    public static final ForgeConfigSpec.IntValue ARMOR_LEGS_SPEED_LEVEL;
    public static final ForgeConfigSpec.IntValue ARMOR_STRENGTH_LEVEL;
    public static final ForgeConfigSpec.IntValue ARMOR_REGEN_LEVEL;
    public static final ForgeConfigSpec.IntValue ARMOR_RESISTANCE_LEVEL;
    public static final ForgeConfigSpec.BooleanValue ARMOR_FIRE_RES;
    public static final ForgeConfigSpec.BooleanValue ARMOR_SATURATION;
    public static final ForgeConfigSpec.BooleanValue ARMOR_WATER_BREATHING;

    static {
        // The builder records section paths and pending comments in call order, so each push must
        // be closed by its pop before the next section starts or before build. Otherwise later
        // keys would nest under the wrong section.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.push("weapons");
        // comment(...) attaches to the entry defined next in the same chain, so the text appears
        // above that key in the config file.
        EXECUTIONER_DAMAGE = b.comment("Bonus attack damage of the Blood-Bound Executioner (on top of the Netherite base)")
                .defineInRange("blood_bound_executioner_damage", 7, 0, 2048);
        EXECUTIONER_SPEED = b.defineInRange("blood_bound_executioner_speed", -2.4, -4.0, 4.0);
        SCYTHE_DAMAGE = b.comment("Bonus attack damage of the Sanguine Scythe (on top of the Diamond base)")
                .defineInRange("sanguine_scythe_damage", 6, 0, 2048);
        SCYTHE_SPEED = b.defineInRange("sanguine_scythe_speed", -2.4, -4.0, 4.0);
        b.pop();

        b.push("sigils");
        DIVINITY_ACTIVATION = b.defineInRange("divinity_activation_lp", 1_000_000, 0, Integer.MAX_VALUE);
        DIVINITY_UPKEEP = b.defineInRange("divinity_upkeep_per_tick", 3500, 0, Integer.MAX_VALUE);
        FLIGHT_PER_TICK = b.defineInRange("flight_lp_per_tick", 20, 0, Integer.MAX_VALUE);
        // Worked example using the entry's own formula: with base 500, level 3 costs 500 x 3 x 3 =
        // 4,500 LP.
        LIGHTNING_BASE = b.comment("Actual cost scales as base x level^2")
                .defineInRange("lightning_base_cost", 500, 0, Integer.MAX_VALUE);
        BLOODMOON_COST = b.defineInRange("bloodmoon_time_change", 5000, 0, Integer.MAX_VALUE);
        DECAYED_SAVE = b.defineInRange("decayed_blood_save", 5000, 0, Integer.MAX_VALUE);
        DECAYED_TELEPORT = b.defineInRange("decayed_blood_teleport", 5000, 0, Integer.MAX_VALUE);
        ENDER_TELEPORT = b.defineInRange("ender_teleport", 250, 0, Integer.MAX_VALUE);
        ENDER_CHEST = b.defineInRange("ender_chest", 100, 0, Integer.MAX_VALUE);
        BLOODLUST_ACTIVATION = b.defineInRange("bloodlust_activation", 30_000, 0, Integer.MAX_VALUE);
        b.pop();

        b.push("hearts");
        // The range 0.0 to 100.0 allows a config to make hearts grant no health at all.
        HEART_HEALTH_PER = b.comment("Health (HP) granted per heart consumed; 2.0 = one heart")
                .defineInRange("health_per_heart", 2.0, 0.0, 100.0);
        // A value of 0 is within range.
        HEART_MAX_USES = b.defineInRange("max_uses_per_type", 10, 0, 1000);
        b.pop();

        b.push("bosses");
        // Boss health has a minimum of 1.0 rather than 0, so it can never be configured to zero,
        // while boss damage may be 0.0.
        RISEN_DEVIL_HEALTH = b.defineInRange("risen_devil_health", 600.0, 1.0, 100000.0);
        RISEN_DEVIL_DAMAGE = b.defineInRange("risen_devil_damage", 16.0, 0.0, 10000.0);
        FALLEN_ANGEL_HEALTH = b.defineInRange("fallen_angel_health", 550.0, 1.0, 100000.0);
        FALLEN_ANGEL_DAMAGE = b.defineInRange("fallen_angel_damage", 14.0, 0.0, 10000.0);
        b.pop();

        b.push("drops");
        // Range 0 to 64; 0 is accepted.
        BOSS_ESSENCE_COUNT = b.defineInRange("boss_essence_count", 1, 0, 64);
        DROP_RESURRECTION_FRUIT = b.define("drop_resurrection_fruit", true);
        b.pop();

        b.push("armor");
        // This comment call has no define in its own chain, so the builder holds it and attaches
        // it to the next defined key, helmet_night_vision.
        b.comment("Effect levels: 0 = disabled, 1 = I, 2 = II, 3 = III ...");
        ARMOR_HELMET_NIGHT_VISION = b.define("helmet_night_vision", true);
        // Level entries range from 0 to 10 and follow the 0 = disabled scale in the comment above,
        // so the default of 2 stands for level II.
        ARMOR_CHEST_HASTE_LEVEL = b.defineInRange("chestplate_haste_level", 2, 0, 10);
        ARMOR_LEGS_SPEED_LEVEL = b.defineInRange("leggings_speed_level", 2, 0, 10);
        ARMOR_STRENGTH_LEVEL = b.defineInRange("full_set_strength_level", 2, 0, 10);
        ARMOR_REGEN_LEVEL = b.defineInRange("full_set_regeneration_level", 3, 0, 10);
        ARMOR_RESISTANCE_LEVEL = b.defineInRange("full_set_resistance_level", 3, 0, 10);
        ARMOR_FIRE_RES = b.define("full_set_fire_resistance", true);
        ARMOR_SATURATION = b.define("full_set_saturation", true);
        ARMOR_WATER_BREATHING = b.define("full_set_water_breathing", true);
        b.pop();

        SPEC = b.build();
    }

    /**
     * Private constructor; the class holds only static handles and is never instantiated.
     */
    private Config() {}
}
