// Stand-in for Cobblemon's client storage (ClientStorageManager, ClientParty), for running the mods without the game.
package com.cobblemon.mod.common.client.storage

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.pokemon.Pokemon
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import standin.StandInClient

/** The stores the server sends the client; the party is sent again at the start of each client tick. */
class ClientStorageManager {
    val party = ClientParty()

    init {
        party.sync()
        ClientTickEvents.START_CLIENT_TICK.register(ClientTickEvents.StartTick { party.sync() })
    }
}

/** The player's party as the client knows it: six slots, empty ones null. */
class ClientParty : Iterable<Pokemon?> {
    val slots = MutableList<Pokemon?>(6) { null }

    override fun iterator() = slots.iterator()

    /** Stand-in: copies of the party of the player the client plays, as the server sends them (empty when not playing). */
    fun sync() {
        val party = StandInClient.player()?.let { Cobblemon.storage.getParty(it).toGappyList() }
        for (i in slots.indices) slots[i] = party?.get(i)?.clone(true, null)
    }
}
