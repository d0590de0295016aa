// Stand-in for Cobblemon's ThrownPokeballHitEvent (the ball entity is left out with the items), for running the mods without the game.
package com.cobblemon.mod.common.api.events.pokeball

import com.cobblemon.mod.common.api.reactive.Cancelable
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

class ThrownPokeballHitEvent(val pokemon: PokemonEntity) : Cancelable()
