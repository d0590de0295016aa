// Stand-in for Cobblemon's Requirement, for running the mods without the game.
package com.cobblemon.mod.common.api.pokemon.requirement

/** A condition a Pokémon must meet, e.g. to evolve. */
interface Requirement
