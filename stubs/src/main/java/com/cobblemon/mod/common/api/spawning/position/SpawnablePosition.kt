// Stand-in for Cobblemon's spawnable positions and their types, for running the mods without the game.
package com.cobblemon.mod.common.api.spawning.position

import com.cobblemon.mod.common.api.spawning.influence.SpawningInfluence
import net.minecraft.class_2338
import net.minecraft.class_3218

/** A place a spawn can happen; the subclass says what kind (ground, water surface, underwater, lava...). */
abstract class SpawnablePosition(val world: class_3218, val position: class_2338) {
    val influences = mutableListOf<SpawningInfluence>()
}

class GroundedSpawnablePosition(world: class_3218, position: class_2338) : SpawnablePosition(world, position)
class SurfaceSpawnablePosition(world: class_3218, position: class_2338) : SpawnablePosition(world, position)
class SubmergedSpawnablePosition(world: class_3218, position: class_2338) : SpawnablePosition(world, position)
class SeafloorSpawnablePosition(world: class_3218, position: class_2338) : SpawnablePosition(world, position)
class LavafloorSpawnablePosition(world: class_3218, position: class_2338) : SpawnablePosition(world, position)
class FishingSpawnablePosition(world: class_3218, position: class_2338) : SpawnablePosition(world, position)

/** Stand-in for Cobblemon's SpawnablePositionType: the kind of position a spawn detail needs, by name. */
class SpawnablePositionType(val name: String)
