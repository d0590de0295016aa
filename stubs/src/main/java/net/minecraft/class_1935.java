// Stand-in for Minecraft's ItemConvertible (class_1935), for running the mods without the game.
package net.minecraft;

/** Anything that stands for an item (items; blocks, through their item). */
public interface class_1935 {
    /** Stand-in: the item this stands for (the game's asItem). */
    class_1792 asItem();
}
