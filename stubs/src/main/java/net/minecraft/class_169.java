// Stand-in for Minecraft's LootContextParameter (class_169), for running the mods without the game.
package net.minecraft;

/** A value a loot table may be rolled with. */
public class class_169<T> {
}
