// Stand-in for Minecraft's MapColor (class_3620), for running the mods without the game.
package net.minecraft;

/** The colour a block shows on maps. */
public final class class_3620 {
    /** STONE_GRAY */
    public static final class_3620 field_16023 = new class_3620(0x707070);

    private final int color;

    private class_3620(int color) { this.color = color; }

    @Override
    public String toString() { return String.format("MapColor#%06X", color); }
}
