// Stand-in for Cobblemon's PokemonStats (IVs and EVs), for running the mods without the game.
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.api.pokemon.stats.Stat
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import kotlin.random.Random

/** A value per stat, bounded by [max]. */
abstract class PokemonStats : Iterable<Map.Entry<Stat, Int>> {
    abstract val max: Int
    protected val values = mutableMapOf<Stat, Int>()

    operator fun get(stat: Stat): Int? = values[stat]
    operator fun set(stat: Stat, value: Int) { values[stat] = value.coerceIn(0, max) }
    fun getOrDefault(stat: Stat) = values[stat] ?: 0
    override fun iterator() = values.entries.iterator()
}

class IVs : PokemonStats() {
    override val max = 31
    val hyperTrainedIVs = mutableMapOf<Stat, Int>()

    /** The IV battles use: the hyper-trained one when set. */
    fun getEffectiveBattleIV(stat: Stat) = hyperTrainedIVs[stat] ?: getOrDefault(stat)

    /** Stand-in: an independent copy. */
    fun copy() = IVs().also { it.values += values; it.hyperTrainedIVs += hyperTrainedIVs }

    companion object {
        fun createRandomIVs() = IVs().apply { Stats.PERMANENT.forEach { this[it] = Random.nextInt(32) } }
    }
}

class EVs : PokemonStats() {
    override val max = 252

    /** Stand-in: an independent copy. */
    fun copy() = EVs().also { it.values += values }
}
