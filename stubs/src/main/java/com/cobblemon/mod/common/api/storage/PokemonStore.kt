// Stand-in for Cobblemon's PokemonStore and PokemonStoreManager, for running the mods without the game.
package com.cobblemon.mod.common.api.storage

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore
import com.cobblemon.mod.common.api.storage.pc.PCStore
import com.cobblemon.mod.common.pokemon.Pokemon
import java.util.UUID
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/** Slots of Pokémon belonging to a player; adding takes the first free slot and marks the dex. */
abstract class PokemonStore<T>(val uuid: UUID, private val server: MinecraftServer?) : Iterable<Pokemon> {
    protected abstract val slots: Array<Pokemon?>

    /** The first free position, or null when the store is full. */
    abstract fun getFirstAvailablePosition(): T?
    protected abstract fun indexOf(position: T): Int

    operator fun get(position: T): Pokemon? = slots[indexOf(position)]
    operator fun get(uuid: UUID): Pokemon? = slots.firstOrNull { it?.uuid == uuid }

    /** Puts the Pokémon in the first free slot; false when full. */
    fun add(pokemon: Pokemon): Boolean {
        val position = getFirstAvailablePosition() ?: return false
        pokemon.store?.remove(pokemon)
        slots[indexOf(position)] = pokemon
        pokemon.store = this
        ownerPlayer()?.let { Cobblemon.playerDataManager.getPokedexData(it).gain(pokemon.species) }
        return true
    }

    fun remove(pokemon: Pokemon): Boolean {
        val i = slots.indexOf(pokemon)
        if (i < 0) return false
        slots[i] = null
        pokemon.store = null
        return true
    }

    override fun iterator() = slots.filterNotNull().iterator()

    /** Stand-in: the player owning the store. */
    fun ownerUUID() = uuid

    /** Stand-in: the owning player, when online. */
    fun ownerPlayer(): class_3222? = server?.method_3760()?.method_14602(uuid)
}

/** Each player's party and PC, kept for the running server. */
class PokemonStoreManager {
    private var server: MinecraftServer? = null
    private val parties = mutableMapOf<UUID, PlayerPartyStore>()
    private val pcs = mutableMapOf<UUID, PCStore>()

    fun getParty(player: class_3222): PlayerPartyStore {
        forServer(player.field_13995)
        return parties.getOrPut(player.method_5667()) { PlayerPartyStore(player.method_5667(), player.field_13995) }
    }

    fun getPC(player: class_3222): PCStore {
        forServer(player.field_13995)
        return pcs.getOrPut(player.method_5667()) { PCStore(player.method_5667(), player.field_13995) }
    }

    /** The PC with that id (a player's PC has the player's id). */
    fun getPC(uuid: UUID, registryAccess: Any?): PCStore? = pcs[uuid]

    /** A new server starts with no stores. */
    private fun forServer(server: MinecraftServer) {
        if (this.server !== server) { parties.clear(); pcs.clear(); this.server = server }
    }
}
