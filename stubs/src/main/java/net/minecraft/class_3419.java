// Stand-in for Minecraft's SoundCategory (class_3419), for running the mods without the game.
package net.minecraft;

public enum class_3419 {
    /** BLOCKS */
    field_15245,
    /** HOSTILE */
    field_15251,
    /** NEUTRAL */
    field_15254,
    /** PLAYERS */
    field_15248
}
