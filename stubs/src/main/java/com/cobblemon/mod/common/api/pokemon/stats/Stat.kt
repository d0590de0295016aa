// Stand-in for Cobblemon's Stat, for running the mods without the game.
package com.cobblemon.mod.common.api.pokemon.stats

/** A stat a Pokémon has, known by its Showdown id. */
interface Stat {
    val showdownId: String
}
