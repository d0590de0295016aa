package net.miretix.cobblesky.net;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.island.IslandGrid;
import net.miretix.cobblesky.island.IslandState;

/**
 * Channel registration and sending for CobbleSky's network payloads.
 */
public final class CobbleSkyNet {

    private CobbleSkyNet() {
    }

    /** Registers the s2c payload channels. */
    public static void register() {
        // This must run before any send, because the TYPE and CODEC pair here is what encodes
        // IslandBoundsPayload.
        PayloadTypeRegistry.playS2C().register(IslandBoundsPayload.TYPE, IslandBoundsPayload.CODEC);
    }

    /**
     * Sends {@code player} the bounds of the plot they currently stand on. Guarded with
     * {@link ServerPlayNetworking#canSend} so a player whose client never registered the
     * channel is skipped.
     */
    public static void sendBounds(class_3222 player) {
        if (!ServerPlayNetworking.canSend(player, IslandBoundsPayload.TYPE)) {
            return;
        }
        // Not on an island world: clear whatever overlay the client is showing.
        if (!CobbleSky.isIslandWorld(player.method_51469())) {
            ServerPlayNetworking.send(player, IslandBoundsPayload.NONE);
            return;
        }
        // The indices are computed up front but are only sent once the region check below passes.
        int px = IslandGrid.plotIndexX(player.method_31477());
        int pz = IslandGrid.plotIndexZ(player.method_31479());
        // Not inside any plot region: no overlay.
        if (IslandGrid.regionIndex(player.method_31477(), player.method_31479()) < 0) {
            ServerPlayNetworking.send(player, IslandBoundsPayload.NONE);
            return;
        }
        int mask = IslandState.get(player.field_13995).unlockedMask(px, pz);
        ServerPlayNetworking.send(player, new IslandBoundsPayload(px, pz, mask));
    }

    /**
     * Sends the plot's current bounds to every player standing on plot {@code (px, pz)}'s
     * cell in {@code level}.
     */
    public static void broadcastPlot(class_3218 level, int px, int pz) {
        // Only players in this level are checked, and only by plot cell. sendBounds then works out
        // region and mask for each player again.
        for (class_3222 p : level.method_18456()) {
            if (IslandGrid.plotIndexX(p.method_31477()) == px && IslandGrid.plotIndexZ(p.method_31479()) == pz) {
                sendBounds(p);
            }
        }
    }
}
