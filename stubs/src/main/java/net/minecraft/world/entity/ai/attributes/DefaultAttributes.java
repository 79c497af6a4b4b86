// Stand-in for Minecraft's DefaultAttributes: the attributes of each living entity type, the vanilla
// ones here and the mod's from EntityAttributeCreationEvent.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        // Minecraft also gives these types armor and armor toughness, the player attack speed and
        // luck, and the parrot flying speed; here m_21051_ returns null for those.
        put(EntityType.PLAYER, base(20.0, 0.1).m_22268_(Attributes.f_22281_, 1.0).m_22265_());
        put(EntityType.VILLAGER, base(20.0, 0.5).m_22268_(Attributes.f_22277_, 48.0).m_22265_());
        put(EntityType.IRON_GOLEM, base(100.0, 0.25).m_22268_(Attributes.f_22278_, 1.0).m_22268_(Attributes.f_22281_, 15.0).m_22265_());
        put(EntityType.WOLF, base(8.0, 0.3).m_22268_(Attributes.f_22281_, 2.0).m_22265_());
        put(EntityType.CAT, base(10.0, 0.3).m_22268_(Attributes.f_22281_, 3.0).m_22265_());
        put(EntityType.PARROT, base(6.0, 0.2).m_22265_());
        put(EntityType.f_20491_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 14.0).m_22268_(Attributes.f_22281_, 4.0).m_22265_());
        put(EntityType.f_20551_, Monster.m_33035_().m_22268_(Attributes.f_22281_, 6.0).m_22268_(Attributes.f_22279_, 0.23).m_22268_(Attributes.f_22277_, 48.0).m_22265_());
    }

    private static AttributeSupplier.Builder base(double health, double speed) {
        return AttributeSupplier.builder()
                .m_22268_(Attributes.f_22276_, health)
                .m_22268_(Attributes.f_22278_, 0.0)
                .m_22268_(Attributes.f_22279_, speed)
                .m_22268_(Attributes.f_22277_, 16.0);
    }

    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) {
            throw new IllegalStateException("No attributes registered for entity type " + type);
        }
        return supplier;
    }

    private DefaultAttributes() {
    }
}
