// Stand-in for Cobblemon's ShowdownService, for running the mods without the game.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle

/** Where battles run: Showdown in the game; the stand-in runs no battle engine, so its service takes the messages and does nothing. */
fun interface ShowdownService {
    /** Starts the battle in Showdown with its start messages. */
    fun startBattle(battle: PokemonBattle, messages: Array<String>)

    companion object {
        @JvmStatic
        var service = ShowdownService { _, _ -> }
    }
}
