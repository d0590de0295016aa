// Stand-in for Minecraft's SlotActionType (class_1713), for running the mods without the game.
package net.minecraft;

public enum class_1713 {
    /** PICKUP: a left or right click */
    field_7790,
    /** QUICK_MOVE: a shift click */
    field_7794
}
