// Stand-in for Minecraft's ReadableContainer (class_7522), for running the mods without the game.
package net.minecraft;

/** A 4x4x4 grid of values, read by cell. */
public interface class_7522<T> {
    /** Stand-in: the value of a cell. */
    T get(int x, int y, int z);
}
