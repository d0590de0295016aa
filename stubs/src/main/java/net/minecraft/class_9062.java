// Stand-in for Minecraft's ItemActionResult (class_9062), for running the mods without the game.
package net.minecraft;

public enum class_9062 {
    /** PASS_TO_DEFAULT_BLOCK_INTERACTION */
    field_47731,
    /** SKIP_DEFAULT_BLOCK_INTERACTION */
    field_47732
}
