// Stand-in for Cobblemon's player extensions (PlayerExtensionsKt), for running the mods without the game.
package com.cobblemon.mod.common.util

import com.cobblemon.mod.common.api.spawning.spawner.PlayerSpawner
import java.util.UUID
import net.minecraft.class_3222

private val spawners = mutableMapOf<UUID, PlayerSpawner>()

/** The player's spawner, made when first asked for. */
val class_3222.spawner: PlayerSpawner get() = spawners.getOrPut(method_5667()) { PlayerSpawner(this) }
