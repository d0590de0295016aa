// Stand-in for Minecraft's Structure (class_3195), for running the mods without the game.
package net.minecraft;

/** A kind of structure; the vanilla ones the mods name stand in the structure registry of {@link class_5455#STANDIN}. */
public class class_3195 {
    class_3195() {
    }
}
