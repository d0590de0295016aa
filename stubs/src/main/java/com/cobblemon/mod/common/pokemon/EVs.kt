// Stand-in for Cobblemon's EVs, for running the mods without the game.
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.api.pokemon.stats.Stat

/** A Pokémon's effort values, 0 to 252 per stat. */
class EVs {
    private val values = mutableMapOf<Stat, Int>()

    operator fun set(stat: Stat, value: Int) { values[stat] = value.coerceIn(0, 252) }
    fun getOrDefault(stat: Stat) = values[stat] ?: 0
}
