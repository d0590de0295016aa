// Stand-in for Minecraft's VoxelShape (class_265), for running the mods without the game.
package net.minecraft;

/** The shape of a block in its own 0..1 space: a full cube, or nothing. */
public final class class_265 {
    /** Stand-in: the shape of a whole block. */
    public static final class_265 FULL_CUBE = new class_265(false);
    /** Stand-in: no shape at all. */
    public static final class_265 EMPTY = new class_265(true);

    private final boolean empty;

    private class_265(boolean empty) { this.empty = empty; }

    /** isEmpty */
    public boolean method_1110() { return empty; }

    /** getMax along an axis; negative infinity for the empty shape */
    public double method_1105(class_2350.class_2351 axis) { return empty ? Double.NEGATIVE_INFINITY : 1.0; }
}
