// Stand-in for Cobblemon's PlayerSpawner and PlayerSpawnerFactory, for running the mods without the game.
package com.cobblemon.mod.common.api.spawning.spawner

import com.cobblemon.mod.common.api.spawning.influence.SpawningInfluence
import net.minecraft.class_3222

/** The spawner around one player: its pace, its cap and the influences built for the player. */
class PlayerSpawner(player: class_3222) {
    var tickTimerMultiplier = 1F
    var maxPokemonPerChunk = com.cobblemon.mod.common.Cobblemon.config.pokemonPerChunk
    val influences = PlayerSpawnerFactory.influenceBuilders.mapNotNull { it(player) }.toMutableList()
}

object PlayerSpawnerFactory {
    val influenceBuilders = mutableListOf<(class_3222) -> SpawningInfluence?>()
}
