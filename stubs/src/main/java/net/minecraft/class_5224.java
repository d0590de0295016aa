// Stand-in for Minecraft's CharacterVisitor (class_5224), for running the mods without the game.
package net.minecraft;

@FunctionalInterface
public interface class_5224 {
    /** accept: false stops the visit */
    boolean accept(int index, class_2583 style, int codePoint);
}
