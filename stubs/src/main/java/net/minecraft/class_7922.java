// Stand-in for Minecraft's DefaultedRegistry (class_7922), for running the mods without the game.
package net.minecraft;

/** A registry that answers an unknown id with its default entry (air, for items). */
public interface class_7922<T> extends class_2378<T> {
}
