// Stand-in for Cobblemon's client object (CobblemonClient), for running the mods without the game.
package com.cobblemon.mod.common.client

import com.cobblemon.mod.common.client.storage.ClientStorageManager

/** Cobblemon's side of the client: what the server has sent of the player's Pokémon. */
object CobblemonClient {
    val storage = ClientStorageManager()
}
