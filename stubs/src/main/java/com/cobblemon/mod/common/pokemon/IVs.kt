// Stand-in for Cobblemon's IVs, for running the mods without the game.
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.api.pokemon.stats.Stat
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import kotlin.random.Random

/** A Pokémon's individual values, 0 to 31 per stat, and those set by hyper training. */
class IVs {
    private val values = mutableMapOf<Stat, Int>()
    val hyperTrainedIVs = mutableMapOf<Stat, Int>()

    operator fun set(stat: Stat, value: Int) { values[stat] = value.coerceIn(0, 31) }
    fun getOrDefault(stat: Stat) = values[stat] ?: 0

    /** The IV battles use: the hyper-trained one when set. */
    fun getEffectiveBattleIV(stat: Stat) = hyperTrainedIVs[stat] ?: getOrDefault(stat)

    /** Stand-in: an independent copy. */
    fun copy() = IVs().also { it.values += values; it.hyperTrainedIVs += hyperTrainedIVs }

    companion object {
        fun createRandomIVs() = IVs().apply { Stats.PERMANENT.forEach { this[it] = Random.nextInt(32) } }
    }
}
