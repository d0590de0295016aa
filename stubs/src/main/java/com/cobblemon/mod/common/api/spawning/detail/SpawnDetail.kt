// Stand-in for Cobblemon's spawn details, spawn pool and spawn action, for running the mods without the game.
package com.cobblemon.mod.common.api.spawning.detail

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition
import com.cobblemon.mod.common.api.spawning.position.SpawnablePositionType

/** Something that can spawn: its id, its rarity bucket and the kind of position it needs. */
abstract class SpawnDetail(val id: String, val bucket: String, val spawnablePositionType: SpawnablePositionType)

/** A Pokémon that can spawn, described by properties. */
class PokemonSpawnDetail(id: String, bucket: String, spawnablePositionType: SpawnablePositionType, val pokemon: PokemonProperties) :
    SpawnDetail(id, bucket, spawnablePositionType)

/** The spawn details of a pool. */
class SpawnPool(val details: MutableList<SpawnDetail>) : Iterable<SpawnDetail> {
    override fun iterator() = details.iterator()
}

/** A detail being spawned at a position. */
open class SpawnAction<T>(val spawnablePosition: SpawnablePosition, val detail: SpawnDetail) {
    val bucket get() = detail.bucket
}
