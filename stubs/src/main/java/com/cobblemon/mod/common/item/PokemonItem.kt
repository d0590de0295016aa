// Stand-in for Cobblemon's PokemonItem, for running the mods without the game.
package com.cobblemon.mod.common.item

import com.cobblemon.mod.common.CobblemonItems
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_9279
import net.minecraft.class_9334

/** The item that pictures a Pokémon (`cobblemon:pokemon_model`); its stack keeps the species and is named after it. */
class PokemonItem : class_1792(class_1792.class_1793().method_7889(1)) {
    override fun method_7864(stack: class_1799): class_2561 =
        stack.method_57824(class_9334.field_49628)?.method_57463()?.method_10558("species")?.let(class_2960::method_12829)
            ?.let(PokemonSpecies::getByIdentifier)?.translatedName ?: super.method_7864(stack)

    companion object {
        private val ITEM = CobblemonItems.register("pokemon_model", PokemonItem())

        /** A stack picturing the Pokémon's species. */
        @JvmStatic
        @JvmOverloads
        fun from(pokemon: Pokemon, count: Int = 1): class_1799 = class_1799(ITEM, count).also {
            it.method_57379(class_9334.field_49628, class_9279.method_57456(class_2487().apply {
                method_10582("species", pokemon.species.resourceIdentifier.toString())
            }))
        }
    }
}
