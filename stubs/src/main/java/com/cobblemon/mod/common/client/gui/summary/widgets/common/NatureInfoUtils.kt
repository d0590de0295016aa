// Stand-in for Cobblemon's nature text helper (NatureInfoUtilsKt), for running the mods without the game.
package com.cobblemon.mod.common.client.gui.summary.widgets.common

import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_2561
import net.minecraft.class_5250

/** The Pokémon's nature, as the Summary and PC screens show it. */
fun reformatNatureTextIfMinted(pokemon: Pokemon): class_5250 = class_2561.method_43471(pokemon.nature.displayName)
