// Stand-in for Minecraft's SpawnGroup (class_1311), for running the mods without the game.
package net.minecraft;

public enum class_1311 {
    /** MONSTER */
    field_6302
}
