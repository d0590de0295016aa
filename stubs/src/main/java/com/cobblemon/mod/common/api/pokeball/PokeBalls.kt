// Stand-in for Cobblemon's PokeBalls registry, for running the mods without the game.
package com.cobblemon.mod.common.api.pokeball

import com.cobblemon.mod.common.pokeball.PokeBall
import net.minecraft.class_2960

/** The Poké Balls the mods name. */
object PokeBalls {
    @JvmStatic
    val premierBall = PokeBall(class_2960.method_60655("cobblemon", "premier_ball"))
}
