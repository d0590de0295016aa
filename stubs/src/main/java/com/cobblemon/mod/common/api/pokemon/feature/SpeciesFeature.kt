// Stand-in for Cobblemon's species features (the flag and choice values a Pokémon carries), for running the mods without the game.
package com.cobblemon.mod.common.api.pokemon.feature

import com.cobblemon.mod.common.api.properties.CustomPokemonProperty
import com.cobblemon.mod.common.pokemon.Pokemon

/** A named feature value on a Pokémon; applying it replaces the Pokémon's feature of that name. */
sealed interface SpeciesFeature : CustomPokemonProperty {
    val name: String

    override fun apply(pokemon: Pokemon) {
        pokemon.features.removeIf { it.name == name }
        pokemon.features += this
        pokemon.updateAspects()
    }
}

/** A feature that is on or off, such as "alolan" or "shadow". */
data class FlagSpeciesFeature(override val name: String, val enabled: Boolean) : SpeciesFeature {
    override fun matches(pokemon: Pokemon) =
        ((pokemon.features.firstOrNull { it.name == name } as? FlagSpeciesFeature)?.enabled ?: false) == enabled
}

/** Stand-in for Cobblemon's StringSpeciesFeature: a feature holding one of a set of choices. */
data class StringSpeciesFeature(override val name: String, val value: String) : SpeciesFeature {
    override fun matches(pokemon: Pokemon) = pokemon.features.any { it == this }
}
