// Stand-in for Minecraft's LootContextType (class_176), for running the mods without the game.
package net.minecraft;

/** The kind of roll a loot table is made for. */
public class class_176 {
}
