// Stand-in for Cobblemon's battle events (started, fainted, victory), for running the mods without the game.
package com.cobblemon.mod.common.api.events.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.api.reactive.Cancelable
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import net.minecraft.class_5250

class BattleStartedPreEvent(val battle: PokemonBattle) : Cancelable() {
    /** Why the battle was refused, told to its players. */
    var reason: class_5250? = null
}

class BattleStartedPostEvent(val battle: PokemonBattle)

class BattleFaintedEvent(val battle: PokemonBattle, val killed: BattlePokemon)

class BattleVictoryEvent(val battle: PokemonBattle, val winners: List<BattleActor>, val losers: List<BattleActor>,
                         val wasWildCapture: Boolean)
