/*
 * Spawns a SacrificialRitualEntity one block above a Dormant Abyssal Core once its item entity
 * passes the m_20096_ check on the server. It copies the drop's m_146908_ value and the m_19749_
 * entity's UUID as owner, then plays a low-pitched hostile sound and consumes one core. The step
 * order matches AscendantCoreItem; only the ritual type and the sound differ.
 */
package com.evtator.bloodarsenalreawakened.item;

import com.evtator.bloodarsenalreawakened.entity.SacrificialRitualEntity;
import com.evtator.bloodarsenalreawakened.registry.ModEntities;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Begins the Sacrificial Ritual when a Dormant Abyssal Core lands on the
 * ground. Mirrors {@link AscendantCoreItem}.
 */
public class DormantAbyssalCoreItem extends Item {

    public DormantAbyssalCoreItem(Properties props) {
        super(props);
    }

    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        // The same two guards as the Ascendant core: nothing happens while f_46443_ is set or
        // before m_20096_ holds.
        if (entity.m_9236_().f_46443_) return false;
        if (!entity.m_20096_()) return false;

        Level level = entity.m_9236_();
        SacrificialRitualEntity ritual = new SacrificialRitualEntity(ModEntities.SACRIFICIAL_RITUAL.get(), level);
        ritual.m_6034_(entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_());
        ritual.m_146922_(entity.m_146908_());
        // With no m_19749_ entity the ritual spawns without an owner.
        if (entity.m_19749_() != null) {
            ritual.setOwner(entity.m_19749_().m_20148_());
        }
        level.m_7967_(ritual);

        level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                SoundEvents.f_12404_, SoundSource.HOSTILE, 1.0F, 0.5F);

        // Consume one core.
        stack.m_41774_(1);
        // Each qualifying update spends one core and spawns one ritual, so a stack of two yields
        // two rituals before the entity is removed.
        if (stack.m_41619_()) entity.m_146870_();
        return true;
    }
}
