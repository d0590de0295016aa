// Stand-in for Cobblemon's PokemonMoveControl, for running the mods without the game.
package com.cobblemon.mod.common.entity.pokemon.ai

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.class_1335

/** Moves a Pokémon toward where it wants to go; the stand-in runs no movement. */
class PokemonMoveControl(val pokemonEntity: PokemonEntity) : class_1335(pokemonEntity)
