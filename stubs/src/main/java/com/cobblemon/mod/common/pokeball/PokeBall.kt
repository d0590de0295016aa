// Stand-in for Cobblemon's PokeBall, for running the mods without the game.
package com.cobblemon.mod.common.pokeball

import net.minecraft.class_2960

/** A kind of Poké Ball, known by its id. */
class PokeBall(val name: class_2960) {
    override fun toString() = name.toString()
}
