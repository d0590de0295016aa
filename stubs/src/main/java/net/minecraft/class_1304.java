// Stand-in for Minecraft's EquipmentSlot (class_1304), for running the mods without the game.
package net.minecraft;

public enum class_1304 {
    /** MAINHAND */
    field_6173
}
