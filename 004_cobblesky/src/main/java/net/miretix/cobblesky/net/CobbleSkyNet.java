/*
 * Registers the two server-to-client payload types and builds island bounds updates. IslandGrid
 * turns a player's x and z into plot indices and a region index, and IslandState supplies that
 * plot's unlock mask. register must run before any send, because ServerPlayNetworking only sends
 * registered payload types. broadcastPlot reuses sendBounds for every player in a level standing
 * on one plot.
 */
package net.miretix.cobblesky.net;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.island.IslandGrid;
import net.miretix.cobblesky.island.IslandState;

/**
 * S2C packet registration + send helpers.
 */
public final class CobbleSkyNet {

    private CobbleSkyNet() {}

    public static void register() {
        // Both types are registered through playS2C, so these payloads only travel from server to
        // client during the play phase.
        PayloadTypeRegistry.playS2C().register(IslandBoundsPayload.TYPE, IslandBoundsPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(StationJobPayload.TYPE, StationJobPayload.CODEC);
    }

    /**
     * Send the plot the player stands on (plot index + unlock mask), or the {@link
     * IslandBoundsPayload#NONE} sentinel elsewhere. Clients that cannot receive the packet get nothing.
     */
    public static void sendBounds(class_3222 player) {
        if (!ServerPlayNetworking.canSend(player, IslandBoundsPayload.TYPE)) return; // client without the channel
        // Any level other than the island world is answered with NONE, without computing any
        // indices.
        if (!CobbleSky.isIslandWorld(player.method_51469())) {
            ServerPlayNetworking.send(player, IslandBoundsPayload.NONE);
            return;
        }
        // Plot indices and the region check use the same block x and z. A negative region still
        // sends NONE even though px and pz were already computed.
        int px = IslandGrid.plotIndexX(player.method_31477());
        int pz = IslandGrid.plotIndexZ(player.method_31479());
        int region = IslandGrid.regionIndex(player.method_31477(), player.method_31479());
        if (region < 0) { // outside any plot region: NONE sentinel
            ServerPlayNetworking.send(player, IslandBoundsPayload.NONE);
            return;
        }
        // The mask is read from the server's IslandState at send time, so it reflects the plot's
        // unlocks at that moment.
        int mask = IslandState.get(player.field_13995).unlockedMask(px, pz);
        ServerPlayNetworking.send(player, new IslandBoundsPayload(px, pz, mask));
    }

    /** Refresh every player standing on a given plot. */
    public static void broadcastPlot(class_3218 level, int px, int pz) {
        for (class_3222 p : level.method_18456()) {
            // Players are matched by plot indices only, not by region. A player on matching
            // indices but outside any region still goes through sendBounds and receives NONE.
            if (IslandGrid.plotIndexX(p.method_31477()) == px && IslandGrid.plotIndexZ(p.method_31479()) == pz) {
                sendBounds(p);
            }
        }
    }
}
