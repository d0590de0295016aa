// Stand-in for Cobblemon's Statuses, for running the mods without the game.
package com.cobblemon.mod.common.api.pokemon.status

import com.cobblemon.mod.common.pokemon.status.PersistentStatus

object Statuses {
    @JvmField val SLEEP = PersistentStatus("sleep")
}
