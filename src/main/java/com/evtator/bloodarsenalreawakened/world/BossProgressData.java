/*
 * Keeps two defeat flags in one saved record, which BossEncounter's tryStart reads through get to
 * skip an encounter whose boss is already defeated. Each mark method calls m_77762_ only when its
 * flag changes, and m_7176_ writes the flags under the keys load reads.
 */
package com.evtator.bloodarsenalreawakened.world;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class BossProgressData extends SavedData {

    private static final String NAME = "blood_arsenal_boss_progress";

    private boolean fallenAngelDefeated = false;
    private boolean risenDevilDefeated = false;

    public boolean isFallenAngelDefeated() {
        return fallenAngelDefeated;
    }

    public boolean isRisenDevilDefeated() {
        return risenDevilDefeated;
    }

    public void markFallenAngelDefeated() {
        if (!fallenAngelDefeated) {
            fallenAngelDefeated = true;
            m_77762_();
        }
    }

    public void markRisenDevilDefeated() {
        if (!risenDevilDefeated) {
            risenDevilDefeated = true;
            m_77762_();
        }
    }

    /**
     * Any level passed in leads to the storage of the level m_129783_ returns, so every dimension
     * shares one record; m_164861_ gets load as the reader, the constructor as the factory and
     * NAME as the key.
     */
    public static BossProgressData get(ServerLevel anyLevel) {
        ServerLevel overworld = anyLevel.m_7654_().m_129783_();
        DimensionDataStorage storage = overworld.m_8895_();
        return storage.m_164861_(
                BossProgressData::load,
                BossProgressData::new,
                NAME
        );
    }

    public static BossProgressData load(CompoundTag tag) {
        BossProgressData data = new BossProgressData();
        data.fallenAngelDefeated = tag.m_128471_("FallenAngelDefeated");
        data.risenDevilDefeated = tag.m_128471_("RisenDevilDefeated");
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // These key names must stay identical to those in load, or saved flags would not be read
        // back.
        tag.m_128379_("FallenAngelDefeated", fallenAngelDefeated);
        tag.m_128379_("RisenDevilDefeated", risenDevilDefeated);
        return tag;
    }
}
