// Stand-in for Cobblemon's PCGUIConfiguration, for running the mods without the game.
package com.cobblemon.mod.common.client.gui.pc

/** What a PC screen is opened for. */
open class PCGUIConfiguration
