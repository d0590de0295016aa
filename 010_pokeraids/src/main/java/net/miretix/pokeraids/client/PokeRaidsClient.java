/*
 * Client entry point that first runs RaidClient.init() and then binds eight payload types from
 * PokeRaidsNet, each to one RaidClient call. Four receivers drive the raid view (boss sync,
 * preparation screen, state and close). The other four drive the catch flow (defeat prompt, catch
 * screen, catch state and catch result). Except for State, every receiver unpacks the payload's
 * fields into positional arguments.
 */
package net.miretix.pokeraids.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.miretix.pokeraids.net.PokeRaidsNet;

/** Client entrypoint — registers the receivers for the raid payloads. */
public final class PokeRaidsClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // init() runs before any receiver is bound, so its setup is in place before the first
        // payload is handled.
        RaidClient.init();

        ClientPlayNetworking.registerGlobalReceiver(PokeRaidsNet.BossSync.TYPE,
                (payload, ctx) -> RaidClient.onBossSync(payload.entityId(), payload.present()));
        ClientPlayNetworking.registerGlobalReceiver(PokeRaidsNet.OpenPrep.TYPE,
                (payload, ctx) -> RaidClient.openPrep(payload.bossEntityId(), payload.prepSeconds(),
                        payload.nameColor(), payload.lobbyTrainers()));
        // This is the only receiver that hands over the whole payload instead of its fields.
        ClientPlayNetworking.registerGlobalReceiver(PokeRaidsNet.State.TYPE,
                (payload, ctx) -> RaidClient.onState(payload));
        // No field of this payload is read, so only its arrival matters.
        ClientPlayNetworking.registerGlobalReceiver(PokeRaidsNet.Close.TYPE,
                (payload, ctx) -> RaidClient.close());

        // The catch flow: the defeat prompt, the catch screen, and the catch state/result updates.
        ClientPlayNetworking.registerGlobalReceiver(PokeRaidsNet.OpenCatchPrompt.TYPE,
                (payload, ctx) -> RaidClient.openCatchPrompt(payload.speciesName(), payload.nameColor(),
                        payload.shiny(), payload.balls(), payload.lines()));
        // All seven fields are passed by position, so the order here must match openCatch's
        // parameter order. Where neighbouring types coincide, a swap would not be caught at
        // compile time.
        ClientPlayNetworking.registerGlobalReceiver(PokeRaidsNet.OpenCatch.TYPE,
                (payload, ctx) -> RaidClient.openCatch(payload.speciesId(), payload.speciesName(),
                        payload.balls(), payload.basePercent(), payload.nameColor(),
                        payload.shiny(), payload.aspect()));
        ClientPlayNetworking.registerGlobalReceiver(PokeRaidsNet.CatchState.TYPE,
                (payload, ctx) -> RaidClient.onCatchState(payload.razz(), payload.candied(), payload.armed()));
        ClientPlayNetworking.registerGlobalReceiver(PokeRaidsNet.CatchResult.TYPE,
                (payload, ctx) -> RaidClient.onCatchResult(payload.caught(), payload.over(),
                        payload.ballsLeft(), payload.quality(), payload.shakes()));
    }
}
