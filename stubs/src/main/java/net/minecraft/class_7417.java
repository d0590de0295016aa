// Stand-in for Minecraft's TextContent (class_7417), for running the mods without the game.
package net.minecraft;

/** What a text node says by itself, before its siblings. */
public interface class_7417 {
    String string();
}
