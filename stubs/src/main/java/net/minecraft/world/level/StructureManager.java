// Stand-in for Minecraft's StructureManager: answers from the structure starts placed in a level
// (world generation would place them; the launcher or a test places them here).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();

    public StructureStart place(ResourceKey<Structure> structure, BoundingBox box) {
        StructureStart start = new StructureStart(structure,
                new ChunkPos(box.m_162395_() >> 4, box.m_162398_() >> 4), box);
        starts.add(start);
        return start;
    }

    public StructureStart m_220488_(BlockPos pos, ResourceKey<Structure> structure) {
        for (StructureStart start : starts) {
            if (start.getStructure() == structure && start.m_73601_().isInside(pos)) {
                return start;
            }
        }
        return StructureStart.INVALID_START;
    }
}
