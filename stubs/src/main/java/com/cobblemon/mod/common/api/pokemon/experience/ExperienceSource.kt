// Stand-in for Cobblemon's ExperienceSource, for running the mods without the game.
package com.cobblemon.mod.common.api.pokemon.experience

/** Where experience comes from. */
fun interface ExperienceSource {
    fun isBattle(): Boolean
}
