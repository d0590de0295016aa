// Stand-in for Cobblemon's TradeParticipant, for running the mods without the game.
package com.cobblemon.mod.common.trade

import java.util.UUID

/** One side of a trade. */
interface TradeParticipant {
    val uuid: UUID
}
