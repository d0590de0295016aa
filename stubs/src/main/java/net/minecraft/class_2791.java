// Stand-in for Minecraft's Chunk (class_2791), for running the mods without the game.
package net.minecraft;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A 16-block column of a world: one section per 16 blocks of the world's height, the block entities in it,
 * and the structure starts and references recorded in it.
 */
public abstract class class_2791 {
    protected final class_1923 pos;
    private final int bottomSection;
    private final class_2826[] sections;
    final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private Map<class_3195, class_3449> structureStarts = new HashMap<>();
    private Map<class_3195, LongSet> structureReferences = new HashMap<>();
    private boolean needsSaving;
    private boolean lightOn;

    /** Stand-in: an empty column from the bottom y up, its sections all of one biome. */
    protected class_2791(class_1923 pos, int bottomY, int height, class_6880<class_1959> biome) {
        this.pos = pos;
        this.bottomSection = bottomY >> 4;
        this.sections = new class_2826[height >> 4];
        for (int i = 0; i < sections.length; i++) sections[i] = new class_2826(biome);
    }

    /** getSectionArray */
    public class_2826[] method_12006() { return sections; }

    /** getSection */
    public class_2826 method_38259(int index) { return sections[index]; }

    /** getSectionIndex: the section holding a y, counted from the bottom one */
    public int method_31602(int y) { return (y >> 4) - bottomSection; }

    /** setNeedsSaving */
    public void method_12008(boolean needsSaving) { this.needsSaving = needsSaving; }

    /** setLightOn */
    public void method_12020(boolean lightOn) { this.lightOn = lightOn; }

    /** getBlockEntityPositions */
    public Set<class_2338> method_12021() { return new HashSet<>(blockEntities.keySet()); }

    /** removeBlockEntity */
    public void method_12041(class_2338 pos) {
        class_2586 removed = blockEntities.remove(pos);
        if (removed != null) removed.method_11012();
    }

    /** getStructureStarts */
    public Map<class_3195, class_3449> method_12016() { return structureStarts; }

    /** setStructureStarts */
    public void method_12034(Map<class_3195, class_3449> starts) { this.structureStarts = new HashMap<>(starts); }

    /** setStructureStart */
    public void method_12184(class_3195 structure, class_3449 start) { structureStarts.put(structure, start); }

    /** addStructureReference: the packed position of the chunk holding the structure's start */
    public void method_12182(class_3195 structure, long reference) {
        structureReferences.computeIfAbsent(structure, s -> new LongOpenHashSet()).add(reference);
    }

    /** setStructureReferences */
    public void method_12183(Map<class_3195, LongSet> references) { this.structureReferences = new HashMap<>(references); }

    /** hasStructureReferences */
    public boolean method_38871() { return structureReferences.values().stream().anyMatch(s -> !s.isEmpty()); }
}
