// Stand-in for Minecraft's StructurePiece (class_3443), for running the mods without the game.
package net.minecraft;

/** One part of a structure, within its box. */
public abstract class class_3443 {
    protected final int chainLength;
    protected class_3341 field_15315;

    protected class_3443(int chainLength, class_3341 boundingBox) {
        this.chainLength = chainLength;
        this.field_15315 = boundingBox;
    }

    /** getBoundingBox */
    public class_3341 method_14935() { return field_15315; }
}
