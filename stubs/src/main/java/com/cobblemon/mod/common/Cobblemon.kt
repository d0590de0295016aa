// Stand-in for Cobblemon's main object (Cobblemon), for running the mods without the game.
package com.cobblemon.mod.common

import com.cobblemon.mod.common.api.storage.PokemonStoreManager
import com.cobblemon.mod.common.api.storage.player.PlayerDataManager
import com.cobblemon.mod.common.config.CobblemonConfig

/** The config, the Pokémon stores and the player data. */
object Cobblemon {
    lateinit var config: CobblemonConfig
    val storage = PokemonStoreManager()
    val playerDataManager = PlayerDataManager()

    init {
        config = CobblemonConfig()
    }
}
