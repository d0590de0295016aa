// Stand-in for Minecraft's FluidState (class_3610), for running the mods without the game.
package net.minecraft;

/** The fluid in a block: none, or still water. */
public final class class_3610 {
    /** Stand-in: no fluid. */
    public static final class_3610 EMPTY = new class_3610(null);
    /** Stand-in: a water source. */
    public static final class_3610 WATER = new class_3610(class_2960.method_60656("water"));

    private final class_2960 fluid;

    private class_3610(class_2960 fluid) { this.fluid = fluid; }

    /** isEmpty */
    public boolean method_15769() { return fluid == null; }

    /** isStill: a source block */
    public boolean method_15771() { return fluid != null; }

    /** isIn: the fluid's id is in the tag */
    public boolean method_15767(class_6862<class_3611> tag) { return fluid != null && tag.contains(fluid); }
}
