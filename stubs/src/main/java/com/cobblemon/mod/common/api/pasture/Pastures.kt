// Stand-in for Cobblemon's pasture links (PastureLink, PastureLinkManager, PasturePermissions), for running the mods without the game.
package com.cobblemon.mod.common.api.pasture

import java.util.UUID
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2960
import net.minecraft.class_3222

/** What a player may do at a pasture. */
class PasturePermissions(val canUnpastureOthers: Boolean, val canPasture: Boolean, val maxPokemon: Int)

/** A player's open pasture screen: which pasture, at which place, posting from which PC. */
class PastureLink(val linkId: UUID, val pcId: UUID, val dimension: class_2960, val pos: class_2338, val permissions: PasturePermissions)

/** The pasture screen each player has open. */
object PastureLinkManager {
    private val links = mutableMapOf<UUID, PastureLink>()

    @JvmStatic fun createLink(playerId: UUID, link: PastureLink) { links[playerId] = link }

    @JvmStatic fun getLinkByPlayer(player: class_3222): PastureLink? = links[player.method_5667()]

    /** The pasture at that place is gone: its links close. */
    @JvmStatic fun removeAt(world: class_1937, pos: class_2338) { links.values.removeIf { it.pos == pos } }
}
