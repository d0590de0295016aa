// Stand-in for Minecraft's GameOptions (class_315), for running the mods without the game.
package net.minecraft;

public class class_315 {
    /** useKey: the right mouse button */
    public final class_304 field_1904 = new class_304("key.use");
}
