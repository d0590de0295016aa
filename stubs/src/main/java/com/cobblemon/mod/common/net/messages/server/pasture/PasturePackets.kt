// Stand-in for Cobblemon's pasture requests from the client (pasture, unpasture, unpasture all), for running the mods without the game.
package com.cobblemon.mod.common.net.messages.server.pasture

import java.util.UUID

/** Post a Pokémon of the player's PC to the pasture of his open pasture screen. */
class PasturePokemonPacket(val pokemonId: UUID, val pastureId: UUID)

/** Take a Pokémon off the pasture of the open screen. */
class UnpasturePokemonPacket(val pokemonId: UUID)

/** Take all of the player's Pokémon off the pasture of the open screen. */
class UnpastureAllPokemonPacket
