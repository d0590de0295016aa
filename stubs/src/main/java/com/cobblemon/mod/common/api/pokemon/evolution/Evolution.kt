// Stand-in for Cobblemon's Evolution, for running the mods without the game.
package com.cobblemon.mod.common.api.pokemon.evolution

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement

/** A way a Pokémon evolves: what it becomes and what it needs. */
interface Evolution {
    val result: PokemonProperties
    val requirements: MutableSet<Requirement>
}
