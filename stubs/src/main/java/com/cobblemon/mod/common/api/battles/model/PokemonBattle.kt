// Stand-in for Cobblemon's PokemonBattle and BattleSide (the battle model, without the battle engine), for running the mods without the game.
package com.cobblemon.mod.common.api.battles.model

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor
import java.util.UUID
import net.minecraft.class_3222

/** Two sides of actors in battle. */
class PokemonBattle(val side1: BattleSide, val side2: BattleSide) {
    val battleId: UUID = UUID.randomUUID()
    val actors: List<BattleActor> get() = side1.actors + side2.actors
    val players: List<class_3222> get() = actors.filterIsInstance<PlayerBattleActor>().map { it.entity }
    val isPvP get() = side1.actors.any { it is PlayerBattleActor } && side2.actors.any { it is PlayerBattleActor }

    init {
        side1.battle = this
        side2.battle = this
    }
}

class BattleSide(vararg actors: BattleActor) {
    val actors = actors.toList()
    lateinit var battle: PokemonBattle

    init { this.actors.forEach { it.side = this } }
}
