/*
 * Defines an edible fruit whose food properties come from the shared FOOD constant. When eating
 * finishes, it applies the Ascension effect for ASCEND_TICKS and plays a sound on the server side
 * only. The normal eating result from the superclass is returned unchanged.
 */
package com.evtator.bloodarsenalreawakened.item.item;

import com.evtator.bloodarsenalreawakened.registry.ModEffects;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Eaten consumable that grants the Ascension effect for 8 seconds.
 */
public class ResurrectionFruitItem extends Item {

    /**
     * At 20 ticks per second, 160 ticks gives the stated duration.
     */
    public static final int ASCEND_TICKS = 160; // 8 seconds

    /**
     * One FoodProperties instance is built once and passed into every construction through the
     * properties.
     */
    public static final FoodProperties FOOD = new FoodProperties.Builder()
            .m_38760_(4).m_38758_(0.6F).m_38765_().m_38767_();

    public ResurrectionFruitItem(Properties props) {
        super(props.m_41489_(FOOD));
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity user) {
        // The superclass runs first so the usual eating handling produces the returned stack
        // before the effect is added.
        ItemStack result = super.m_5922_(stack, level, user);
        if (!level.f_46443_) {
            // Amplifier 0 is level one; ambient false, visible particles true and an icon shown
            // true.
            user.m_7292_(new MobEffectInstance(ModEffects.ASCENSION.get(), ASCEND_TICKS, 0, false, true, true));
            level.m_6263_(null, user.m_20185_(), user.m_20186_(), user.m_20189_(),
                    SoundEvents.f_11736_, SoundSource.PLAYERS, 0.8F, 1.4F);
        }
        return result;
    }
}
