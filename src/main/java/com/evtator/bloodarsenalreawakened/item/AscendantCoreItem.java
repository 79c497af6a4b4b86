/*
 * Spawns an Ascension ritual from a dropped core: on a server tick where the item entity passes
 * the m_20096_ check, the update hook creates an AscensionRitualEntity one block above the drop.
 * It copies the drop's m_146908_ value and, when present, the UUID of the m_19749_ entity as
 * owner. It then plays a sound and takes one core off the stack. The hook returns true only on a
 * tick that spawns a ritual.
 */
package com.evtator.bloodarsenalreawakened.item;

import com.evtator.bloodarsenalreawakened.entity.AscensionRitualEntity;
import com.evtator.bloodarsenalreawakened.registry.ModEntities;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Entity-item that summons the Ascension ritual when dropped on the ground.
 */
public class AscendantCoreItem extends Item {

    public AscendantCoreItem(Properties props) {
        super(props);
    }

    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        // Both guards run on every update, so nothing spawns on a level whose f_46443_ flag is
        // set, and nothing spawns until the drop passes m_20096_.
        if (entity.m_9236_().f_46443_) return false;
        if (!entity.m_20096_()) return false;

        Level level = entity.m_9236_();
        AscensionRitualEntity ritual = new AscensionRitualEntity(ModEntities.ASCENSION_RITUAL.get(), level);
        ritual.m_6034_(entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_());
        ritual.m_146922_(entity.m_146908_());
        // When m_19749_ returns null, the ritual is spawned with no owner set.
        if (entity.m_19749_() != null) {
            ritual.setOwner(entity.m_19749_().m_20148_());
        }
        level.m_7967_(ritual);

        level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 1.6F);

        // Consume one core.
        stack.m_41774_(1);
        // A stack of three cores spawns three rituals on three qualifying updates, one core each
        // time; the entity is removed only after the last core is taken.
        if (stack.m_41619_()) {
            entity.m_146870_();
        }
        return true;
    }
}
