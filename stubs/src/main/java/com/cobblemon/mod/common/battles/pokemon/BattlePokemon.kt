// Stand-in for Cobblemon's BattlePokemon, for running the mods without the game.
package com.cobblemon.mod.common.battles.pokemon

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.pokemon.Pokemon

/** A Pokémon in a battle: whom it faced, whether it is out, when it fainted. */
class BattlePokemon @JvmOverloads constructor(val originalPokemon: Pokemon, val effectedPokemon: Pokemon = originalPokemon) {
    lateinit var actor: BattleActor
    val facedOpponents = mutableSetOf<BattlePokemon>()
    var isSentOut = false
    /** The turn it fainted on, if it did. */
    var faintedAt: Int? = null
    val health get() = effectedPokemon.currentHealth
    val uuid get() = effectedPokemon.uuid
}
