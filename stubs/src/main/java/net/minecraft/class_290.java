// Stand-in for Minecraft's VertexFormats (class_290), for running the mods without the game.
package net.minecraft;

public class class_290 {
    /** POSITION_COLOR */
    public static final class_293 field_1576 = new class_293();
}
