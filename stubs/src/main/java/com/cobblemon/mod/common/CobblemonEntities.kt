// Stand-in for Cobblemon's CobblemonEntities, for running the mods without the game.
package com.cobblemon.mod.common

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.class_1299

object CobblemonEntities {
    @JvmField val POKEMON = class_1299<PokemonEntity>("pokemon")
}
