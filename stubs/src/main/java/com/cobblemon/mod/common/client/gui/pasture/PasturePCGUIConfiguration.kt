// Stand-in for Cobblemon's PasturePCGUIConfiguration, for running the mods without the game.
package com.cobblemon.mod.common.client.gui.pasture

import com.cobblemon.mod.common.client.gui.pc.PCGUIConfiguration
import java.util.UUID

/** A PC screen opened beside a pasture, to post Pokémon to it. */
class PasturePCGUIConfiguration(val pastureId: UUID) : PCGUIConfiguration()
