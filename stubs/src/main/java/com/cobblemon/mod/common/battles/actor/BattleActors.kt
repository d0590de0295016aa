// Stand-in for Cobblemon's PlayerBattleActor and PokemonBattleActor, for running the mods without the game.
package com.cobblemon.mod.common.battles.actor

import com.cobblemon.mod.common.api.battles.model.actor.ActorType
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import net.minecraft.class_243
import net.minecraft.class_3222

/** A player battling with Pokémon of their party. */
class PlayerBattleActor(val entity: class_3222, pokemonList: List<BattlePokemon>) :
    BattleActor(entity.method_5667(), pokemonList.toMutableList()) {
    override val type = ActorType.PLAYER
    /** Where the player stood when the battle began. */
    val initialPos: class_243? = entity.method_19538()
}

/** A wild Pokémon battling for itself. */
class PokemonBattleActor(pokemon: BattlePokemon) : BattleActor(pokemon.originalPokemon.uuid, mutableListOf(pokemon)) {
    override val type = ActorType.WILD
    val entity get() = pokemonList.first().originalPokemon.entity
}
