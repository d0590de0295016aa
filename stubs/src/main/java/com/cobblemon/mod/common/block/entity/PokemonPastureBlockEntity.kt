// Stand-in for Cobblemon's PokemonPastureBlockEntity (only its tethering), for running the mods without the game.
package com.cobblemon.mod.common.block.entity

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.net.messages.client.pasture.OpenPasturePacket
import com.cobblemon.mod.common.pokemon.Pokemon
import java.util.UUID
import net.minecraft.class_2338
import net.minecraft.class_2586
import net.minecraft.class_2591
import net.minecraft.class_2680
import net.minecraft.class_3222

/** A pasture block's entity; the stand-in has none placed, only the tethering of a Pokémon to a pasture. */
abstract class PokemonPastureBlockEntity(type: class_2591<*>, pos: class_2338, state: class_2680) : class_2586(type, pos, state) {
    /** A Pokémon of a player's PC let out at a pasture, free to roam between the two corners. */
    class Tethering(minRoamPos: class_2338, maxRoamPos: class_2338, val playerId: UUID, val playerName: String,
                    val tetheringId: UUID, val pokemonId: UUID, val pcId: UUID, val entityId: Int, pasturePos: class_2338) {
        /** The Pokémon, from its PC; null when that PC is not loaded or no longer holds it. */
        fun getPokemon(): Pokemon? = Cobblemon.storage.getPC(pcId, null)?.get(pokemonId)

        /** What the pasture screen shows of it, to that player; null without the Pokémon. */
        fun toDTO(player: class_3222): OpenPasturePacket.PasturePokemonDataDTO? =
            getPokemon()?.let { OpenPasturePacket.PasturePokemonDataDTO(pokemonId, it.getDisplayName()) }
    }
}
