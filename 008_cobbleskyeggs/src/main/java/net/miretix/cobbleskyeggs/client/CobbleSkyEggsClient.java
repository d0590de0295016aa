package net.miretix.cobbleskyeggs.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * The client entry point of CobbleSky Eggs: registers the egg sync receiver and lets the client
 * state re-apply egg aspects on the client tick.
 */
public final class CobbleSkyEggsClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        EggOverlay.register();
        // Runs every client tick; EggClientState itself throttles the work to every FLAG_INTERVAL
        // ticks.
        ClientTickEvents.END_CLIENT_TICK.register(client -> EggClientState.tick());
    }
}
