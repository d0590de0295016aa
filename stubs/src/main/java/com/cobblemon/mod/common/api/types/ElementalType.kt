// Stand-in for Cobblemon's ElementalType, for running the mods without the game.
package com.cobblemon.mod.common.api.types

/** A type such as "fire"; the same name is the same type. */
data class ElementalType(val name: String) {
    val showdownId get() = name
}
