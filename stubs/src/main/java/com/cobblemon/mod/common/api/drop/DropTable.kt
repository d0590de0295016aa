// Stand-in for Cobblemon's DropTable, for running the mods without the game.
package com.cobblemon.mod.common.api.drop

/** What an entity drops; the stand-in holds no entries, so it drops nothing. */
class DropTable
