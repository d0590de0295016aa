// Stand-in for Cobblemon's Stats, for running the mods without the game.
package com.cobblemon.mod.common.api.pokemon.stats

enum class Stats(override val showdownId: String) : Stat {
    HP("hp"), ATTACK("atk"), DEFENCE("def"), SPECIAL_ATTACK("spa"), SPECIAL_DEFENCE("spd"), SPEED("spe");

    companion object {
        /** The six stats a Pokémon keeps outside battle. */
        val PERMANENT: Set<Stat> = entries.toSet()

        /** Stand-in: the stat a species file names ("special_attack"). */
        fun byKey(key: String): Stats? = entries.firstOrNull { it.name.equals(key, true) || it.showdownId == key }
    }
}
