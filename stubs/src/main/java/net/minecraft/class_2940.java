// Stand-in for Minecraft's TrackedData (class_2940), for running the mods without the game.
package net.minecraft;

/** A key of the values an entity's data tracker keeps. */
public final class class_2940<T> {
}
