// Stand-in for Cobblemon's BattleActor and ActorType, for running the mods without the game.
package com.cobblemon.mod.common.api.battles.model.actor

import com.cobblemon.mod.common.api.battles.model.BattleSide
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import java.util.UUID

/** A participant of a battle with its Pokémon. */
abstract class BattleActor(val uuid: UUID, val pokemonList: MutableList<BattlePokemon>) {
    abstract val type: ActorType
    lateinit var side: BattleSide

    init { pokemonList.forEach { it.actor = this } }
}

enum class ActorType { PLAYER, WILD, NPC }
