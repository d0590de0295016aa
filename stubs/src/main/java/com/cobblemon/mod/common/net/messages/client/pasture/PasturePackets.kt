// Stand-in for Cobblemon's pasture packets (open, close, pastured, unpastured), for running the mods without the game.
package com.cobblemon.mod.common.net.messages.client.pasture

import com.cobblemon.mod.common.api.net.NetworkPacket
import com.cobblemon.mod.common.api.pasture.PasturePermissions
import java.util.UUID
import net.minecraft.class_2561

/** Opens a pasture's screen: the PC to post from, the pasture, its limit and the Pokémon on it. */
class OpenPasturePacket(val pcId: UUID, val pastureId: UUID, val limit: Int, val pastures: List<PasturePokemonDataDTO>,
                        val permissions: PasturePermissions) : NetworkPacket<OpenPasturePacket> {
    /** One Pokémon on a pasture, as its screen shows it. */
    class PasturePokemonDataDTO(val pokemonId: UUID, val name: class_2561)
}

/** A Pokémon joins the open pasture screen. */
class PokemonPasturedPacket(val pasturePokemonDataDTO: OpenPasturePacket.PasturePokemonDataDTO) : NetworkPacket<PokemonPasturedPacket>

/** A Pokémon leaves the open pasture screen. */
class PokemonUnpasturedPacket(val pokemonId: UUID) : NetworkPacket<PokemonUnpasturedPacket>

/** Closes the pasture screen. */
class ClosePasturePacket : NetworkPacket<ClosePasturePacket>
