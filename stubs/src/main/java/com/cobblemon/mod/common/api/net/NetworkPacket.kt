// Stand-in for Cobblemon's NetworkPacket, for running the mods without the game.
package com.cobblemon.mod.common.api.net

import net.minecraft.class_2596
import net.minecraft.class_3222

/** One of Cobblemon's own packets; sent to a player, his connection keeps it (the stand-in client reads none). */
interface NetworkPacket<T : NetworkPacket<T>> : class_2596<Any?> {
    fun sendToPlayer(player: class_3222) = player.field_13987.method_14364(this)
}
