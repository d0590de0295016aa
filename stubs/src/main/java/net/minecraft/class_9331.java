// Stand-in for Minecraft's ComponentType (class_9331), for running the mods without the game.
package net.minecraft;

/** The type of a data component an item stack can carry; the constants are in DataComponentTypes. */
public interface class_9331<T> {
}
