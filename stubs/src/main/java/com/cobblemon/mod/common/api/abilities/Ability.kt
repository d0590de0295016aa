// Stand-in for Cobblemon's Ability, for running the mods without the game.
package com.cobblemon.mod.common.api.abilities

/** An ability, shown by its translation key. */
class Ability(val displayName: String)
