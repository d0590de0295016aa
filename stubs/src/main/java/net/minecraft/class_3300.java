// Stand-in for Minecraft's ResourceManager (class_3300), for running the mods without the game.
package net.minecraft;

/** The resources of the loaded packs, by identifier. */
@FunctionalInterface
public interface class_3300 extends class_5912 {
}
