// Stand-in for Cobblemon's PCStore and PCPosition, for running the mods without the game.
package com.cobblemon.mod.common.api.storage.pc

import com.cobblemon.mod.common.api.storage.PokemonStore
import com.cobblemon.mod.common.pokemon.Pokemon
import java.util.UUID
import net.minecraft.server.MinecraftServer

/** A player's PC: 30 boxes of 30 slots. */
class PCStore(uuid: UUID, server: MinecraftServer?) : PokemonStore<PCPosition>(uuid, server) {
    override val slots = arrayOfNulls<Pokemon>(30 * 30)

    override fun getFirstAvailablePosition() = slots.indexOfFirst { it == null }.takeIf { it >= 0 }?.let { PCPosition(it / 30, it % 30) }
    override fun indexOf(position: PCPosition) = position.box * 30 + position.slot
}

data class PCPosition(val box: Int, val slot: Int)
