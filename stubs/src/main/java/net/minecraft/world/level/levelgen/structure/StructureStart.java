// Stand-in for Minecraft's StructureStart: one placed structure and its box.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;

public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), null);

    private final ResourceKey<Structure> structure;
    private final ChunkPos chunkPos;
    private final BoundingBox box;

    public StructureStart(ResourceKey<Structure> structure, ChunkPos chunkPos, BoundingBox box) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.box = box;
    }

    public boolean m_73603_() {
        // Validity is just a non-null box here, where Minecraft checks that the start has pieces.
        return box != null;
    }

    public BoundingBox m_73601_() {
        return box;
    }

    public ChunkPos m_163625_() {
        return chunkPos;
    }

    public ResourceKey<Structure> getStructure() {
        return structure;
    }
}
