// Stand-in for Cobblemon's Moves registry, for running the mods without the game.
package com.cobblemon.mod.common.api.moves

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.api.types.ElementalType
import com.google.gson.JsonObject

/** The moves of the species data file ("moves": name -> type, category, power, accuracy, pp). */
object Moves {
    private val byName: Map<String, MoveTemplate> by lazy {
        PokemonSpecies.data().getAsJsonObject("moves").entrySet().associate { (name, value) ->
            val m = value as JsonObject
            name to MoveTemplate(name, ElementalType(m["type"].asString), DamageCategory(m["category"].asString),
                m["power"]?.asDouble ?: 0.0, m["accuracy"]?.asDouble ?: -1.0, m["pp"].asInt)
        }
    }

    @JvmStatic
    fun getByName(name: String): MoveTemplate? = byName[name.lowercase()]

    fun all(): Collection<MoveTemplate> = byName.values

    fun count() = byName.size
}
