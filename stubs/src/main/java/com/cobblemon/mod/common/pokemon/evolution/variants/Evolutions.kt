// Stand-in for Cobblemon's evolution variants (level up, trade, item interaction), for running the mods without the game.
package com.cobblemon.mod.common.pokemon.evolution.variants

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement
import net.minecraft.class_2073

class LevelUpEvolution(override val result: PokemonProperties, override val requirements: MutableSet<Requirement>) : Evolution

/** An evolution by trading, with what the trade partner must be. */
class TradeEvolution(override val result: PokemonProperties, val requiredContext: PokemonProperties,
                     override val requirements: MutableSet<Requirement>) : Evolution

/** An evolution by using an item on the Pokémon. */
class ItemInteractionEvolution(override val result: PokemonProperties, val requiredContext: class_2073,
                               override val requirements: MutableSet<Requirement>) : Evolution
