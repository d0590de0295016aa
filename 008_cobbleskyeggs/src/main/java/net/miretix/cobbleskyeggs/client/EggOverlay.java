package net.miretix.cobbleskyeggs.client;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.miretix.cobbleskyeggs.net.EggSyncPayload;

/**
 * Receives the egg sync payload and hands it to [EggClientState] on the client thread.
 */
public final class EggOverlay {

    private EggOverlay() {
    }

    public static void register() {
        // The receiver runs off the client thread, so the update is queued onto the client thread
        // before touching party state.
        ClientPlayNetworking.registerGlobalReceiver(EggSyncPayload.TYPE, (payload, context) -> context.client().execute(() -> EggClientState.accept(payload.eggs())));
    }
}
