// Stand-in for Cobblemon's player data (PlayerDataManager, GeneralPlayerData, PlayerAdvancementData), for running the mods without the game.
package com.cobblemon.mod.common.api.storage.player

import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.pokedex.PokedexManager
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor
import java.util.UUID
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/** Each player's Pokédex and lifetime counts, kept for the running server. */
class PlayerDataManager {
    private var server: MinecraftServer? = null
    private val dex = mutableMapOf<UUID, PokedexManager>()
    private val general = mutableMapOf<UUID, GeneralPlayerData>()

    fun getPokedexData(player: class_3222) = forServer(player).let { dex.getOrPut(player.method_5667()) { PokedexManager() } }
    fun getGenericData(player: class_3222) = forServer(player).let { general.getOrPut(player.method_5667()) { GeneralPlayerData() } }

    /**
     * Each player's dex and counts are dropped whenever a different server instance is seen, so
     * nothing outlasts the running server, unlike Cobblemon, which saves each player's data with
     * the world and loads it again on restart.
     */
    private fun forServer(player: class_3222) {
        if (server !== player.field_13995) { dex.clear(); general.clear(); server = player.field_13995 }
    }

    init {
        // Cobblemon's own counting of captures, hatches, evolutions, trades and victories.
        CobblemonEvents.POKEMON_CAPTURED.subscribe {
            val data = getGenericData(it.player).advancementData
            data.totalCaptureCount++
            if (it.pokemon.shiny) data.totalShinyCaptureCount++
        }
        CobblemonEvents.HATCH_EGG_POST.subscribe { getGenericData(it.player).advancementData.totalEggsHatched++ }
        CobblemonEvents.EVOLUTION_COMPLETE.subscribe { e -> e.pokemon.getOwnerPlayer()?.let { getGenericData(it).advancementData.totalEvolvedCount++ } }
        CobblemonEvents.TRADE_EVENT_POST.subscribe { e ->
            for (id in listOf(e.tradeParticipant1.uuid, e.tradeParticipant2.uuid))
                server?.method_3760()?.method_14602(id)?.let { getGenericData(it).advancementData.totalTradedCount++ }
        }
        CobblemonEvents.BATTLE_VICTORY.subscribe { e ->
            for (winner in e.winners.filterIsInstance<PlayerBattleActor>()) {
                val data = getGenericData(winner.entity ?: continue).advancementData
                data.totalBattleVictoryCount++
                when {
                    e.losers.any { it is PlayerBattleActor } -> data.totalPvPBattleVictoryCount++
                    e.losers.all { it is PokemonBattleActor } -> data.totalPvWBattleVictoryCount++
                    else -> data.totalPvNBattleVictoryCount++
                }
            }
        }
    }
}

class GeneralPlayerData {
    val advancementData = PlayerAdvancementData()
}

class PlayerAdvancementData {
    var totalCaptureCount = 0
    var totalShinyCaptureCount = 0
    var totalEggsHatched = 0
    var totalEvolvedCount = 0
    var totalBattleVictoryCount = 0
    var totalPvPBattleVictoryCount = 0
    var totalPvWBattleVictoryCount = 0
    var totalPvNBattleVictoryCount = 0
    var totalTradedCount = 0
}
