// Stand-in for Cobblemon's CobblemonMemories, for running the mods without the game.
package com.cobblemon.mod.common

import net.minecraft.class_4140

/** The memories of Pokémon brains. */
object CobblemonMemories {
    @JvmField val POKEMON_DROWSY = class_4140<Boolean>("pokemon_drowsy")
    @JvmField val POKEMON_SLEEPING = class_4140<Boolean>("pokemon_sleeping")
}
