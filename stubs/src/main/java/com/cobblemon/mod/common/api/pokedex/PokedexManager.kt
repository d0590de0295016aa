// Stand-in for Cobblemon's Pokédex (PokedexManager, SpeciesDexRecord, PokedexEntryProgress), for running the mods without the game.
package com.cobblemon.mod.common.api.pokedex

import com.cobblemon.mod.common.pokemon.Species
import net.minecraft.class_2960

/** What a player knows of each species. */
class PokedexManager {
    val speciesRecords = mutableMapOf<class_2960, SpeciesDexRecord>()

    /** Stand-in: the player gained a Pokémon of this species, so it counts as caught. */
    fun gain(species: Species) { speciesRecords.getOrPut(species.resourceIdentifier) { SpeciesDexRecord() }.knowledge = PokedexEntryProgress.CAUGHT }
}

class SpeciesDexRecord {
    var knowledge = PokedexEntryProgress.NONE
}

enum class PokedexEntryProgress { NONE, ENCOUNTERED, CAUGHT }
