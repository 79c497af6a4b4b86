/*
 * Base for bosses built on WitherBoss: a subclass supplies only its constructor and bossBarName(),
 * and m_6518_ adds that name and two more settings on top of the parent's spawn setup.
 */
package com.evtator.bloodarsenalreawakened.entity.boss;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class AbstractBossWither extends WitherBoss {

    protected AbstractBossWither(EntityType<? extends WitherBoss> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the builder WitherBoss.m_31501_() returns and sets Attributes.f_22276_ to 600.0
     * on it.
     */
    public static AttributeSupplier.Builder createBossAttributes() {
        return WitherBoss.m_31501_()
                .m_22268_(Attributes.f_22276_, 600.0D);
    }

    protected abstract Component bossBarName();

    @Override
    public SpawnGroupData m_6518_(
            ServerLevelAccessor world,
            DifficultyInstance difficulty,
            MobSpawnType reason,
            SpawnGroupData spawnData,
            CompoundTag dataTag
    ) {
        // The parent runs first, so the calls below act on the state it leaves, and its result is
        // returned unchanged.
        SpawnGroupData result = super.m_6518_(world, difficulty, reason, spawnData, dataTag);
        m_6593_(bossBarName());
        m_20340_(false);
        // Passes m_21153_ the value m_21233_() gives at this point, after the parent's setup and
        // the calls above.
        m_21153_(m_21233_());
        return result;
    }
}
