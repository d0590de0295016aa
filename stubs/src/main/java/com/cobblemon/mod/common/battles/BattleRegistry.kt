// Stand-in for Cobblemon's BattleRegistry, for running the mods without the game.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.BattleSide
import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.battles.BattleStartedPostEvent
import com.cobblemon.mod.common.api.events.battles.BattleStartedPreEvent
import net.minecraft.class_3222

/** The battles under way. */
object BattleRegistry {
    private val battles = mutableListOf<PokemonBattle>()

    @JvmStatic
    fun getBattleByParticipatingPlayer(player: class_3222) = battles.firstOrNull { player in it.players }

    /**
     * Starts a battle as Cobblemon does: BATTLE_STARTED_PRE (a cancel tells the players why), then POST, then Showdown
     * gets the start messages: the format, then each actor (p1, p2, ...) with its team (each Pokémon's UUID and species).
     */
    fun startBattle(side1: BattleSide, side2: BattleSide): PokemonBattle? {
        val battle = PokemonBattle(side1, side2)
        val pre = BattleStartedPreEvent(battle)
        CobblemonEvents.BATTLE_STARTED_PRE.post(pre)
        if (pre.isCanceled) {
            pre.reason?.let { reason -> battle.players.forEach { it.method_43496(reason) } }
            return null
        }
        battles += battle
        CobblemonEvents.BATTLE_STARTED_POST.post(BattleStartedPostEvent(battle))
        val messages = listOf(""">start {"formatid":"gen9singles"}""") + battle.actors.mapIndexed { i, actor ->
            val team = actor.pokemonList.joinToString("]") { "${it.uuid}|${it.effectedPokemon.species.resourceIdentifier.method_12832()}" }
            """>player p${i + 1} {"name":"${actor.uuid}","team":"$team"}"""
        }
        ShowdownService.service.startBattle(battle, messages.toTypedArray())
        return battle
    }

    fun closeBattle(battle: PokemonBattle) { battles -= battle }
}
