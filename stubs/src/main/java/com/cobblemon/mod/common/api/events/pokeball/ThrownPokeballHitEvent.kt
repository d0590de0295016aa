// Stand-in for Cobblemon's ThrownPokeballHitEvent, for running the mods without the game.
package com.cobblemon.mod.common.api.events.pokeball

import com.cobblemon.mod.common.api.reactive.Cancelable
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

class ThrownPokeballHitEvent(val pokeBall: EmptyPokeBallEntity, val pokemon: PokemonEntity) : Cancelable()
