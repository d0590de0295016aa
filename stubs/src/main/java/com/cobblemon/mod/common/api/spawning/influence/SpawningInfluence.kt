// Stand-in for Cobblemon's SpawningInfluence, for running the mods without the game.
package com.cobblemon.mod.common.api.spawning.influence

import com.cobblemon.mod.common.api.spawning.detail.SpawnAction
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition
import com.cobblemon.mod.common.api.spawning.position.calculators.SpawnablePositionCalculator
import net.minecraft.class_1297
import net.minecraft.class_2338
import net.minecraft.class_3218

/** Something that changes spawning where it applies: weights, positions, spawned entities. */
interface SpawningInfluence {
    fun isExpired(): Boolean
    fun affectSpawnable(detail: SpawnDetail, spawnablePosition: SpawnablePosition): Boolean
    fun affectWeight(detail: SpawnDetail, spawnablePosition: SpawnablePosition, weight: Float): Float
    fun affectAction(action: SpawnAction<*>)
    fun affectSpawn(action: SpawnAction<*>, entity: class_1297)
    fun affectBucketWeights(bucketWeights: MutableMap<String, Float>)
    fun affectSpawnablePosition(spawnablePosition: SpawnablePosition)
    fun isAllowedPosition(world: class_3218, pos: class_2338, calculator: SpawnablePositionCalculator<*, *>): Boolean
    fun injectSpawns(bucket: String, spawnablePosition: SpawnablePosition): List<SpawnDetail>?

    /** Scales the bucket weights to add up to one. */
    fun normalizeBucketWeights(bucketWeights: MutableMap<String, Float>) {
        val total = bucketWeights.values.sum()
        if (total > 0) bucketWeights.replaceAll { _, weight -> weight / total }
    }
}
