// Stand-in for Cobblemon's PokemonScannedEvent, for running the mods without the game.
package com.cobblemon.mod.common.api.events.pokedex.scanning

import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_1297
import net.minecraft.class_3222

/** A player scanned an entity with the Pokédex. */
class PokemonScannedEvent(val player: class_3222, val scannedPokemonEntityData: PokedexEntityData, val scannedEntity: class_1297)

/** Stand-in for Cobblemon's PokedexEntityData: what the scan saw. */
class PokedexEntityData(val pokemon: Pokemon)
