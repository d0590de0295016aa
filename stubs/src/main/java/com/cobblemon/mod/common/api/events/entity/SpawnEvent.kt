// Stand-in for Cobblemon's SpawnEvent, for running the mods without the game.
package com.cobblemon.mod.common.api.events.entity

import com.cobblemon.mod.common.api.reactive.Cancelable
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition
import net.minecraft.class_1297

/** An entity about to spawn at a spawnable position; cancelling keeps it out of the world. */
class SpawnEvent<T : class_1297>(val entity: T, val spawnablePosition: SpawnablePosition) : Cancelable()
