// Stand-in for Minecraft's Biome (class_1959), for running the mods without the game.
package net.minecraft;

/** A biome; the vanilla ones stand in the biome registry of {@link class_5455#STANDIN} under their ids. */
public final class class_1959 {
    class_1959() {
    }
}
