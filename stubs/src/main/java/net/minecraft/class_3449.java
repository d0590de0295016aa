// Stand-in for Minecraft's StructureStart (class_3449), for running the mods without the game.
package net.minecraft;

/** A structure placed in the world: its pieces, recorded in the chunk it starts in. */
public final class class_3449 {
    private final class_3195 structure;
    private final class_1923 pos;
    private final int references;
    private final class_6624 children;

    public class_3449(class_3195 structure, class_1923 pos, int references, class_6624 children) {
        this.structure = structure;
        this.pos = pos;
        this.references = references;
        this.children = children;
    }

    /** getBoundingBox: the box holding every piece */
    public class_3341 method_14969() {
        class_3341 box = children.pieces.get(0).method_14935();
        for (class_3443 piece : children.pieces) {
            class_3341 b = piece.method_14935();
            box = new class_3341(Math.min(box.minX, b.minX), Math.min(box.minY, b.minY), Math.min(box.minZ, b.minZ),
                    Math.max(box.maxX, b.maxX), Math.max(box.maxY, b.maxY), Math.max(box.maxZ, b.maxZ));
        }
        return box;
    }

    @Override
    public String toString() { return "StructureStart{" + structure + " at " + pos + ", " + references + " references}"; }
}
