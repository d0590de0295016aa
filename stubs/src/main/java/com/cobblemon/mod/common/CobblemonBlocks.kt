// Stand-in for Cobblemon's CobblemonBlocks, for running the mods without the game.
package com.cobblemon.mod.common

import net.minecraft.class_2248
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_4970
import net.minecraft.class_7923

/** Cobblemon's blocks the mods name only by id (the evolution stone ores), under `cobblemon:<id>`. */
object CobblemonBlocks {
    init {
        listOf("thunder", "leaf", "sun", "fire", "water", "ice", "moon", "dawn", "dusk", "shiny", "nether_fire").forEach {
            class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("cobblemon", "${it}_stone_ore"),
                class_2248(class_4970.class_2251.method_9637()))
        }
    }
}
