// Stand-in for Minecraft's ActionResult (class_1269), for running the mods without the game.
package net.minecraft;

/** How an interaction ended: SUCCESS, CONSUME, PASS (on to the next handler) or FAIL. */
public enum class_1269 {
    field_5812, field_21466, field_5811, field_5814
}
