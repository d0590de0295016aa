// Stand-in for Cobblemon's CobblemonItems, for running the mods without the game.
package com.cobblemon.mod.common

import net.minecraft.class_1792
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_7923

/** Cobblemon's items the mods name, registered under `cobblemon:<id>` as the item registry loads. */
object CobblemonItems {
    @JvmField val HEALTH_CANDY = item("health_candy")
    @JvmField val MIGHTY_CANDY = item("mighty_candy")
    @JvmField val TOUGH_CANDY = item("tough_candy")
    @JvmField val SMART_CANDY = item("smart_candy")
    @JvmField val COURAGE_CANDY = item("courage_candy")
    @JvmField val QUICK_CANDY = item("quick_candy")
    @JvmField val POTION = item("potion")
    @JvmField val SUPER_POTION = item("super_potion")
    @JvmField val HYPER_POTION = item("hyper_potion")
    @JvmField val MAX_POTION = item("max_potion")
    @JvmField val FULL_RESTORE = item("full_restore")
    @JvmField val REVIVE = item("revive")
    @JvmField val MAX_REVIVE = item("max_revive")
    @JvmField val RAZZ_BERRY = item("razz_berry")
    @JvmField val CANDIED_BERRY = item("candied_berry")

    init {
        // Items the mods name only by id.
        listOf("poke_ball", "great_ball", "ultra_ball", "exp_candy_xs", "exp_candy_s", "exp_candy_m", "exp_candy_l", "rare_candy",
            "relic_coin_pouch").forEach(::item)
        // The evolution stones the species data names, and the fossils buried in CobbleSky's mining layer.
        listOf("fire_stone", "ice_stone", "moon_stone", "thunder_stone", "water_stone", "armor_fossil", "claw_fossil",
            "cover_fossil", "dome_fossil", "fossilized_bird", "fossilized_dino", "fossilized_drake", "fossilized_fish",
            "helix_fossil", "jaw_fossil", "old_amber_fossil", "plume_fossil", "root_fossil", "sail_fossil",
            "skull_fossil").forEach(::item)
        // What the apricorn and the berry bush drop.
        listOf("red_apricorn", "oran_berry").forEach(::item)
    }

    private fun item(id: String) = register(id, class_1792(class_1792.class_1793()))

    /** Stand-in: registers one of Cobblemon's items under `cobblemon:<id>`. */
    fun <T : class_1792> register(id: String, item: T): T = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobblemon", id), item)
}
