// Stand-in for Cobblemon's PokemonProperties, for running the mods without the game.
package com.cobblemon.mod.common.api.pokemon

import com.cobblemon.mod.common.api.pokemon.feature.FlagSpeciesFeature
import com.cobblemon.mod.common.api.pokemon.feature.GlobalSpeciesFeatures
import com.cobblemon.mod.common.api.pokemon.feature.SpeciesFeatures
import com.cobblemon.mod.common.api.pokemon.feature.StringSpeciesFeature
import com.cobblemon.mod.common.api.pokemon.stats.Stat
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.api.properties.CustomPokemonProperty
import com.cobblemon.mod.common.api.properties.CustomPokemonPropertyType
import com.cobblemon.mod.common.pokemon.Gender
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_2561

/**
 * Pokémon described by a property string such as `pikachu shiny=yes alolan level=5`: built-in keys (species,
 * form, shiny, gender, level, friendship, nickname, `<stat>_iv`), and custom ones read by the species
 * features' property types (and `uncatchable`). A bare word names the species, or is a flag.
 */
class PokemonProperties {
    var originalString = ""
    var species: String? = null
    var form: String? = null
    var shiny: Boolean? = null
    var gender: Gender? = null
    var level: Int? = null
    var friendship: Int? = null
    var nickname: String? = null
    val ivs = mutableMapOf<Stat, Int>()
    var customProperties = mutableListOf<CustomPokemonProperty>()
    /** The aspects the custom properties give: enabled flags and chosen values. */
    val aspects: Set<String>
        get() = customProperties.mapNotNull { (it as? FlagSpeciesFeature)?.takeIf { f -> f.enabled }?.name ?: (it as? StringSpeciesFeature)?.value }.toSet()

    /** Sets on the Pokémon what these properties name; a species unknown to the registry is ignored. */
    fun apply(pokemon: Pokemon) {
        species?.let { name -> PokemonSpecies.getByName(name.substringAfter(':'))?.let { pokemon.species = it } }
        form?.let { name ->
            pokemon.species.forms.firstOrNull { it.name.equals(name, true) }?.let { pokemon.forcedAspects += it.aspects }
        }
        shiny?.let { pokemon.shiny = it }
        gender?.let { pokemon.gender = it }
        level?.let { pokemon.level = it }
        friendship?.let { pokemon.friendship = it }
        nickname?.let { pokemon.nickname = class_2561.method_43470(it) }
        ivs.forEach { (stat, value) -> pokemon.ivs[stat] = value }
        customProperties.forEach { it.apply(pokemon) }
        pokemon.checkGender()
    }

    /** A new Pokémon with these properties, its moves those it knows at its level. */
    fun create(): Pokemon = Pokemon().also { apply(it); it.initializeMoveset(true) }

    companion object {
        private val YES = setOf("yes", "true", "y")

        @JvmStatic
        fun parse(string: String): PokemonProperties {
            val props = PokemonProperties()
            props.originalString = string
            val types = SpeciesFeatures.getFeatures() + GlobalSpeciesFeatures.features.values + Uncatchable
            for (token in string.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }) {
                val key = token.substringBefore('=').lowercase()
                val value = if ('=' in token) token.substringAfter('=') else null
                when {
                    key == "species" -> props.species = value
                    key == "form" -> props.form = value
                    key == "shiny" || key == "s" -> props.shiny = value == null || value.lowercase() in YES
                    key == "gender" -> props.gender = Gender.entries.firstOrNull { it.name.equals(value, true) }
                    key in setOf("level", "lvl", "l") -> props.level = value?.toIntOrNull()
                    key == "friendship" -> props.friendship = value?.toIntOrNull()
                    key == "nickname" || key == "nick" -> props.nickname = value
                    key.endsWith("_iv") && Stats.byKey(key.removeSuffix("_iv")) != null ->
                        value?.toIntOrNull()?.let { props.ivs[Stats.byKey(key.removeSuffix("_iv"))!!] = it }
                    else -> {
                        val type = types.filterIsInstance<CustomPokemonPropertyType<*>>().firstOrNull { key in it.keys }
                        val property = type?.fromString(value)
                        if (property != null) props.customProperties += property
                        else if (value == null && props.species == null && PokemonSpecies.getByName(key) != null) props.species = key
                    }
                }
            }
            return props
        }
    }

    /** Cobblemon's `uncatchable` property: a forced aspect that keeps balls from catching the Pokémon. */
    private object Uncatchable : CustomPokemonPropertyType<CustomPokemonProperty> {
        override val keys = listOf("uncatchable")
        override fun examples() = listOf("yes", "no")
        override fun fromString(value: String?): CustomPokemonProperty {
            val on = value == null || value.lowercase() in YES
            return object : CustomPokemonProperty {
                override fun apply(pokemon: Pokemon) {
                    pokemon.forcedAspects = if (on) pokemon.forcedAspects + "uncatchable" else pokemon.forcedAspects - "uncatchable"
                }
                override fun matches(pokemon: Pokemon) = ("uncatchable" in pokemon.aspects) == on
            }
        }
    }
}
