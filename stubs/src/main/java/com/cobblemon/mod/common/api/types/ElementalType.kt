// Stand-in for Cobblemon's ElementalType, for running the mods without the game.
package com.cobblemon.mod.common.api.types

/** A type such as "fire"; the same name is the same type. */
data class ElementalType(val name: String) {
    val showdownId get() = name
    /** The type's colour (0xRRGGBB); white for a type the stand-in does not know. */
    val hue: Int get() = HUES[name] ?: 0xFFFFFF

    private companion object {
        val HUES = ("normal A8A77A fire EE8130 water 6390F0 electric F7D02C grass 7AC74C ice 96D9D6 fighting C22E28 poison A33EA1 " +
            "ground E2BF65 flying A98FF3 psychic F95587 bug A6B91A rock B6A136 ghost 735797 dragon 6F35FC dark 705746 steel B7B7CE " +
            "fairy D685AD").split(" ").chunked(2).associate { it[0] to it[1].toInt(16) }
    }
}
