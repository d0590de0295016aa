// Stand-in for Cobblemon's party stores (PartyStore, PlayerPartyStore, NPCPartyStore) and PartyPosition, for running the mods without the game.
package com.cobblemon.mod.common.api.storage.party

import com.cobblemon.mod.common.api.storage.PokemonStore
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import com.cobblemon.mod.common.entity.npc.NPCEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import java.util.UUID
import net.minecraft.server.MinecraftServer

/** Six party slots. */
open class PartyStore(uuid: UUID, server: MinecraftServer?) : PokemonStore<PartyPosition>(uuid, server) {
    override val slots = arrayOfNulls<Pokemon>(6)

    override fun getFirstAvailablePosition() = slots.indexOfFirst { it == null }.takeIf { it >= 0 }?.let(::PartyPosition)
    override fun indexOf(position: PartyPosition) = position.slot

    /** The Pokémon in a slot (0 to 5). */
    operator fun get(slot: Int): Pokemon? = slots.getOrNull(slot)

    /** The six slots in order, empty ones as null. */
    fun toGappyList(): List<Pokemon?> = slots.toList()

    fun swap(slot1: Int, slot2: Int) { slots[slot1] = slots[slot2].also { slots[slot2] = slots[slot1] } }

    /** The party as battle Pokémon, the leading one first; copies when [clone], healed when [healPokemon]. */
    fun toBattleTeam(clone: Boolean, healPokemon: Boolean, leadingPokemon: UUID?): List<BattlePokemon> =
        filterNot { it.isFainted() && !healPokemon }.sortedBy { it.uuid != leadingPokemon }.map {
            val mon = if (clone) it.clone(true, null) else it
            if (healPokemon) mon.currentHealth = mon.maxHealth
            BattlePokemon(mon)
        }
}

class PlayerPartyStore(playerUUID: UUID, server: MinecraftServer?) : PartyStore(playerUUID, server)

/** An NPC's party. */
class NPCPartyStore(npc: NPCEntity) : PartyStore(npc.method_5667(), null)

data class PartyPosition(val slot: Int)
