// Stand-in for Cobblemon's CobblemonBlocks, for running the mods without the game.
package com.cobblemon.mod.common

import com.cobblemon.mod.common.block.ApricornBlock
import com.cobblemon.mod.common.block.BerryBlock
import net.minecraft.class_2248
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_4970
import net.minecraft.class_7923

/**
 * Cobblemon's blocks the mods name only by id (the evolution stone ores), and one apricorn and one berry bush for
 * the gathering job, under `cobblemon:<id>`.
 */
object CobblemonBlocks {
    init {
        class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("cobblemon", "red_apricorn"),
            ApricornBlock(class_4970.class_2251.method_9637()))
        class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("cobblemon", "oran_berry"),
            BerryBlock(class_4970.class_2251.method_9637()))
        listOf("thunder", "leaf", "sun", "fire", "water", "ice", "moon", "dawn", "dusk", "shiny", "nether_fire").forEach {
            class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("cobblemon", "${it}_stone_ore"),
                class_2248(class_4970.class_2251.method_9637()))
        }
    }
}
