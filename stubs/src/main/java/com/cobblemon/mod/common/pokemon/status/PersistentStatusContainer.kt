// Stand-in for Cobblemon's persistent statuses (PersistentStatus, PersistentStatusContainer, Statuses), for running the mods without the game.
package com.cobblemon.mod.common.pokemon.status

/** A status that stays outside battle, such as sleep. */
class PersistentStatus(val name: String)

/** A Pokémon's persistent status and how long it has left. */
class PersistentStatusContainer(val status: PersistentStatus, var secondsLeft: Int)
