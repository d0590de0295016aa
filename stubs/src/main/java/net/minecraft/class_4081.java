// Stand-in for Minecraft's StatusEffectCategory (class_4081), for running the mods without the game.
package net.minecraft;

public enum class_4081 {
    /** BENEFICIAL */
    field_18271
}
