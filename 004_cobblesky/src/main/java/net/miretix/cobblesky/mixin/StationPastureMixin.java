/*
 * Posting a Pokémon to a pasture goes first to StationPastures: when the player's open pasture link
 * belongs to a work station, the station answers and Cobblemon's own handling is skipped;
 * otherwise Cobblemon goes on.
 */
package net.miretix.cobblesky.mixin;

import com.cobblemon.mod.common.net.messages.server.pasture.PasturePokemonPacket;
import com.cobblemon.mod.common.net.serverhandling.pasture.PasturePokemonHandler;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobblesky.jobs.StationPastures;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Cobblemon's pasture request: a Pokémon posted to a work station's pasture link is tethered there. */
@Mixin(value = PasturePokemonHandler.class, remap = false)
public class StationPastureMixin {

    @Inject(method = "handle(Lcom/cobblemon/mod/common/net/messages/server/pasture/PasturePokemonPacket;Lnet/minecraft/server/MinecraftServer;Lnet/minecraft/class_3222;)V",
            at = @At("HEAD"), cancellable = true)
    private void cobblesky$station(PasturePokemonPacket packet, MinecraftServer server, class_3222 player, CallbackInfo ci) {
        if (StationPastures.pasture(player, packet.getPokemonId(), packet.getPastureId())) ci.cancel();
    }
}
