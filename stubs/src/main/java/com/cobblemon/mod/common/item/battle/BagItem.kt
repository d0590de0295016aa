// Stand-in for Cobblemon's BagItem, for running the mods without the game.
package com.cobblemon.mod.common.item.battle

/** What an item does when used from the bag in battle; the stand-in runs no battles. */
interface BagItem
