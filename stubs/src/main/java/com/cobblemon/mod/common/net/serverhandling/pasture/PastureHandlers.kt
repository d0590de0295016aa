// Stand-in for Cobblemon's server handlers of the pasture requests, for running the mods without the game.
package com.cobblemon.mod.common.net.serverhandling.pasture

import com.cobblemon.mod.common.net.messages.server.pasture.PasturePokemonPacket
import com.cobblemon.mod.common.net.messages.server.pasture.UnpastureAllPokemonPacket
import com.cobblemon.mod.common.net.messages.server.pasture.UnpasturePokemonPacket
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

// Named as mixin targets: Cobblemon's own pasture block is not rebuilt, so its handling of the requests is not either.

object PasturePokemonHandler {
    fun handle(packet: PasturePokemonPacket, server: MinecraftServer, player: class_3222) {}
}

object UnpasturePokemonHandler {
    fun handle(packet: UnpasturePokemonPacket, server: MinecraftServer, player: class_3222) {}
}

object UnpastureAllPokemonHandler {
    fun handle(packet: UnpastureAllPokemonPacket, server: MinecraftServer, player: class_3222) {}
}
