// Stand-in for Cobblemon's SpawnablePositionCalculator, for running the mods without the game.
package com.cobblemon.mod.common.api.spawning.position.calculators

/** Finds spawnable positions of one kind; not run here, as spawning is not stood in for. */
interface SpawnablePositionCalculator<I, O>
