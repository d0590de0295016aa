// Stand-in for Minecraft's Packet (class_2596), for running the mods without the game.
package net.minecraft;

/** Something sent over a player's connection; the stand-in hands it straight to its receiver. */
public interface class_2596<T> {
    /** Stand-in hook: what reaches the player when this packet is sent to him (nothing, by default). */
    default void deliverTo(class_3222 player) {
    }
}
