// Stand-in for Minecraft's StringVisitable (class_5348), for running the mods without the game.
package net.minecraft;

public interface class_5348 {
    /** The plain text, without styles. */
    String getString();
}
