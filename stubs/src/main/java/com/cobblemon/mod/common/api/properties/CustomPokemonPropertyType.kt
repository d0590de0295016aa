// Stand-in for Cobblemon's CustomPokemonPropertyType, for running the mods without the game.
package com.cobblemon.mod.common.api.properties

/** A kind of custom property: the keys it is written under, and how its value is read. */
interface CustomPokemonPropertyType<T : CustomPokemonProperty> {
    val keys: Iterable<String>
    fun fromString(value: String?): T?
    fun examples(): Collection<String>
}
