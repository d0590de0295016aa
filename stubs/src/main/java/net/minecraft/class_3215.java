// Stand-in for Minecraft's ServerChunkManager (class_3215), for running the mods without the game.
package net.minecraft;

public class class_3215 {
    public final class_3898 field_17254 = new class_3898();
}
