// Stand-in for Cobblemon's PokemonSideDelegate, for running the mods without the game.
package com.cobblemon.mod.common.entity

/** The part of a Pokémon entity that belongs to one side, the server or the client. */
interface PokemonSideDelegate
