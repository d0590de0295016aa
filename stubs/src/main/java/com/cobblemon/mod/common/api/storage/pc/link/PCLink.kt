// Stand-in for Cobblemon's PCLink and PCLinkManager, for running the mods without the game.
package com.cobblemon.mod.common.api.storage.pc.link

import com.cobblemon.mod.common.api.storage.pc.PCStore
import java.util.UUID

/** A player's permission to use a PC from where they stand. */
open class PCLink(val pc: PCStore, val playerID: UUID)

object PCLinkManager {
    private val links = mutableMapOf<UUID, PCLink>()

    fun addLink(link: PCLink) { links[link.playerID] = link }
}
