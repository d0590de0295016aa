// Stand-in for Cobblemon's CustomPokemonProperty, for running the mods without the game.
package com.cobblemon.mod.common.api.properties

import com.cobblemon.mod.common.pokemon.Pokemon

/** A property parsed from a key the built-in ones don't cover; it applies to and matches Pokémon. */
interface CustomPokemonProperty {
    fun apply(pokemon: Pokemon)
    fun matches(pokemon: Pokemon): Boolean
}
