// Stand-in for Cobblemon's OpenPCPacket, for running the mods without the game.
package com.cobblemon.mod.common.net.messages.client.storage.pc

import com.cobblemon.mod.common.api.storage.pc.PCStore
import com.cobblemon.mod.common.client.gui.pc.PCGUI
import net.minecraft.class_2596
import net.minecraft.class_310
import net.minecraft.class_3222
import standin.StandInClient

/** Tells a player's client to open the PC screen on a PC (at a box). */
class OpenPCPacket(val pc: PCStore, val box: Int?) : class_2596<Any> {
    /** Sent on the player's connection, which keeps it. */
    fun sendToPlayer(player: class_3222) = player.field_13987.method_14364(this)

    /** The client playing the player opens the PC screen. */
    override fun deliverTo(player: class_3222) {
        if (StandInClient.plays(player)) class_310.method_1551().method_1507(PCGUI())
    }
}
