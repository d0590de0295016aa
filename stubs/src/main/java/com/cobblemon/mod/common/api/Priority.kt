// Stand-in for Cobblemon's Priority, for running the mods without the game.
package com.cobblemon.mod.common.api

/** When a subscriber runs: highest first. */
enum class Priority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
