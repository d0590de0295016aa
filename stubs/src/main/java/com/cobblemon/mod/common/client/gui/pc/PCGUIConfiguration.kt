// Stand-in for Cobblemon's PCGUIConfiguration, for running the mods without the game.
package com.cobblemon.mod.common.client.gui.pc

import com.cobblemon.mod.common.pokemon.Pokemon

/** What a PC screen is opened for. */
open class PCGUIConfiguration {
    /** Whether the screen lets the Pokémon be picked (else it shows greyed out): any not let out at a pasture. */
    fun canSelect(pokemon: Pokemon): Boolean = pokemon.tetheringId == null
}
