// Stand-in for Cobblemon's species feature providers (flag and choice), for running the mods without the game.
package com.cobblemon.mod.common.api.pokemon.feature

import com.cobblemon.mod.common.api.properties.CustomPokemonPropertyType
import com.cobblemon.mod.common.pokemon.Pokemon

/** Defines a species feature: as a property type it reads values such as "alolan" or "stripes=blue". */
interface SpeciesFeatureProvider<T : SpeciesFeature> {
    /** Stand-in for Cobblemon's AspectProvider.provide: the aspects this feature gives the Pokémon. */
    fun provide(pokemon: Pokemon): Set<String>
}

/** A feature that is on or off; as an aspect it is named by its first key. */
class FlagSpeciesFeatureProvider(override val keys: List<String>, val default: Boolean?, val isAspect: Boolean) :
    SpeciesFeatureProvider<FlagSpeciesFeature>, CustomPokemonPropertyType<FlagSpeciesFeature> {
    override fun fromString(value: String?): FlagSpeciesFeature? = when (value?.lowercase()) {
        null, "", "true" -> FlagSpeciesFeature(keys.first(), true)
        "false" -> FlagSpeciesFeature(keys.first(), false)
        else -> null
    }

    override fun examples(): Set<String> = setOf("true", "false")

    override fun provide(pokemon: Pokemon) =
        if (isAspect && pokemon.features.any { it == FlagSpeciesFeature(keys.first(), true) }) setOf(keys.first()) else setOf()
}

/** A feature holding one of its choices; as an aspect the choice is written into [aspectFormat]. */
class ChoiceSpeciesFeatureProvider(override val keys: List<String>, val default: String?, val choices: List<String>,
                                   val isAspect: Boolean, val aspectFormat: String) :
    SpeciesFeatureProvider<StringSpeciesFeature>, CustomPokemonPropertyType<StringSpeciesFeature> {
    override fun fromString(value: String?) =
        choices.firstOrNull { it.equals(value, true) }?.let { StringSpeciesFeature(keys.first(), it) }

    override fun examples() = choices

    override fun provide(pokemon: Pokemon): Set<String> {
        val chosen = pokemon.features.firstOrNull { it.name == keys.first() } as? StringSpeciesFeature
        return if (isAspect && chosen != null) setOf(aspectFormat.replace("{{choice}}", chosen.value)) else setOf()
    }
}
