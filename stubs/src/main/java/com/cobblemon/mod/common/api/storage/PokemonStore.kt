// Stand-in for Cobblemon's PokemonStore and PokemonStoreManager, for running the mods without the game.
package com.cobblemon.mod.common.api.storage

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.moves.Moves
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore
import com.cobblemon.mod.common.api.storage.pc.PCStore
import com.cobblemon.mod.common.pokemon.Gender
import com.cobblemon.mod.common.pokemon.Pokemon
import java.util.UUID
import net.minecraft.class_18
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2519
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_7225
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

/** Each player's party and PC, kept for the running server; the parties are saved with the overworld's data. */
class PokemonStoreManager {
    private var server: MinecraftServer? = null
    private val parties = mutableMapOf<UUID, PlayerPartyStore>()
    private val pcs = mutableMapOf<UUID, PCStore>()

    fun getParty(player: class_3222): PlayerPartyStore {
        forServer(player.field_13995)
        return parties.getOrPut(player.method_5667()) {
            PlayerPartyStore(player.method_5667(), player.field_13995).also { saved(player.field_13995).load(it) }
        }
    }

    /** Stand-in: the saved parties, the overworld's saved data `cobblemon_parties`. */
    private fun saved(server: MinecraftServer): SavedParties = server.method_30002().method_17983()
        .method_17924(class_18.class_8645({ SavedParties(class_2487()) }, { nbt, _ -> SavedParties(nbt) }, null), "cobblemon_parties")

    /** Stand-in: each party's Pokémon by owner, written whenever the world saves (its Pokémon change unseen). */
    private inner class SavedParties(private val nbt: class_2487) : class_18() {
        fun load(party: PlayerPartyStore) = nbt.method_10554(party.uuid.toString(), 10).forEach { party.add(pokemon(it as class_2487)) }

        override fun method_79() = true

        override fun method_75(out: class_2487, registries: class_7225.class_7874): class_2487 {
            for (key in nbt.method_10541()) out.method_10566(key, nbt.method_10580(key))
            for ((owner, party) in parties) out.method_10566(owner.toString(), class_2499().apply { party.forEach { add(save(it)) } })
            return out
        }
    }

    /** Stand-in: what a Pokémon keeps across restarts. */
    private fun save(p: Pokemon) = class_2487().apply {
        method_25927("UUID", p.uuid)
        method_10582("Species", p.species.resourceIdentifier.toString())
        method_10566("ForcedAspects", class_2499().apply { p.forcedAspects.forEach { add(class_2519.method_23256(it)) } })
        method_10556("Shiny", p.shiny)
        method_10582("Gender", p.gender.name)
        method_10569("Level", p.level)
        p.nickname?.let { method_10582("Nickname", it.getString()) }
        method_10569("Friendship", p.friendship)
        method_10569("Health", p.currentHealth)
        method_10539("IVs", Stats.PERMANENT.map { p.ivs.getOrDefault(it) }.toIntArray())
        method_10539("HyperTrainedIVs", Stats.PERMANENT.map { p.ivs.hyperTrainedIVs[it] ?: -1 }.toIntArray())
        method_10566("Moves", class_2499().apply { p.moveSet.forEach { add(class_2519.method_23256(it.name)) } })
        method_10566("PersistentData", p.persistentData)
    }

    /** Stand-in: a Pokémon as [save] kept it. */
    private fun pokemon(nbt: class_2487) = Pokemon().apply {
        uuid = nbt.method_25926("UUID")
        species = PokemonSpecies.getByIdentifier(class_2960.method_60654(nbt.method_10558("Species")))!!
        forcedAspects = nbt.method_10554("ForcedAspects", 8).map { it.method_10714() }.toSet()
        shiny = nbt.method_10577("Shiny")
        gender = Gender.valueOf(nbt.method_10558("Gender"))
        level = nbt.method_10550("Level")
        if (nbt.method_10545("Nickname")) nickname = class_2561.method_43470(nbt.method_10558("Nickname"))
        friendship = nbt.method_10550("Friendship")
        val ivValues = nbt.method_10561("IVs")
        val hyper = nbt.method_10561("HyperTrainedIVs")
        Stats.PERMANENT.forEachIndexed { i, stat -> ivs[stat] = ivValues[i]; if (hyper[i] >= 0) ivs.hyperTrainedIVs[stat] = hyper[i] }
        nbt.method_10554("Moves", 8).forEachIndexed { i, m -> moveSet.setMove(i, Moves.getByName(m.method_10714())?.create()) }
        persistentData = nbt.method_10562("PersistentData")
        currentHealth = nbt.method_10550("Health")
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
