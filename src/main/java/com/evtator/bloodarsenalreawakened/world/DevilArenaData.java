/*
 * Keeps a saved, per-level set of long keys marking devil arenas as cleared. get returns the
 * instance stored under a fixed name in the level's data storage, creating an empty one if none is
 * saved yet. load rebuilds it from a long array. markCleared marks the data dirty only when a key
 * is new, so marking a key again triggers no extra save.
 */
package com.evtator.bloodarsenalreawakened.world;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class DevilArenaData extends SavedData {

    private static final String NAME = "bar_devil_arenas";

    private final Set<Long> cleared = new HashSet<>();

    public boolean isCleared(long key) {
        return cleared.contains(key);
    }

    public void markCleared(long key) {
        if (cleared.add(key)) {
            m_77762_();
        }
    }

    public static DevilArenaData get(ServerLevel level) {
        return level.m_8895_().m_164861_(DevilArenaData::load, DevilArenaData::new, NAME);
    }

    public static DevilArenaData load(CompoundTag tag) {
        DevilArenaData data = new DevilArenaData();
        for (long v : tag.m_128467_("Cleared")) {
            data.cleared.add(v);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Writes the set as a long array under the tag name load reads back. The order of the keys
        // is not kept; only membership is.
        tag.m_128388_("Cleared", cleared.stream().mapToLong(Long::longValue).toArray());
        return tag;
    }
}
