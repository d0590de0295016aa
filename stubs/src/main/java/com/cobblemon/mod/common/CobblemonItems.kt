// Stand-in for Cobblemon's CobblemonItems, for running the mods without the game.
package com.cobblemon.mod.common

import net.minecraft.class_1792
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_7923

/** Cobblemon's items the mods name, registered under `cobblemon:<id>` as the item registry loads. */
object CobblemonItems {
    @JvmField val RAZZ_BERRY = item("razz_berry")
    @JvmField val CANDIED_BERRY = item("candied_berry")

    init {
        // Items the mods' default configs name only by id.
        listOf("poke_ball", "great_ball", "ultra_ball", "exp_candy_xs", "exp_candy_s", "rare_candy", "exp_candy_m", "exp_candy_l",
            "relic_coin_pouch").forEach(::item)
    }

    private fun item(id: String) = register(id, class_1792(class_1792.class_1793()))

    /** Stand-in: registers one of Cobblemon's items under `cobblemon:<id>`. */
    fun <T : class_1792> register(id: String, item: T): T = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobblemon", id), item)
}
