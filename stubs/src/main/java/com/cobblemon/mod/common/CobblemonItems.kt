// Stand-in for Cobblemon's CobblemonItems, for running the mods without the game.
package com.cobblemon.mod.common

import net.minecraft.class_1792
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_7923

/** Cobblemon's items the mods name, registered under `cobblemon:<id>` as the item registry loads. */
object CobblemonItems {
    @JvmField val POTION = item("potion")
    @JvmField val SUPER_POTION = item("super_potion")
    @JvmField val HYPER_POTION = item("hyper_potion")
    @JvmField val MAX_POTION = item("max_potion")
    @JvmField val FULL_RESTORE = item("full_restore")
    @JvmField val REVIVE = item("revive")
    @JvmField val MAX_REVIVE = item("max_revive")
    @JvmField val RAZZ_BERRY = item("razz_berry")
    @JvmField val CANDIED_BERRY = item("candied_berry")

    private fun item(id: String): class_1792 =
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobblemon", id), class_1792(class_1792.class_1793()))
}
