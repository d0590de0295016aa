// Stand-in for Cobblemon's CobblemonResources, for running the mods without the game.
package com.cobblemon.mod.common.client

import net.minecraft.class_2960

/** Cobblemon's client resources the mods name. */
object CobblemonResources {
    val DEFAULT_LARGE: class_2960 = class_2960.method_60655("cobblemon", "default_large")
}
