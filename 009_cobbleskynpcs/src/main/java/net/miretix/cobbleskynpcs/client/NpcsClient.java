/*
 * Registers client handlers for four server payloads: two open a screen, the prompt or the catch
 * screen, built from the payload's fields. The other two forward berry state and throw results to
 * the screen that is open. The catch-screen arguments follow that constructor's order: id, name,
 * balls, colour, shiny, aspect.
 */
package net.miretix.cobbleskynpcs.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.miretix.cobbleskynpcs.net.NpcNet;

public final class NpcsClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(NpcNet.OpenCatchPrompt.TYPE, (payload, ctx) ->
                class_310.method_1551().method_1507(new ShadowCatchPromptScreen(
                        payload.title(), payload.speciesName(), payload.nameColor(), payload.shiny(),
                        payload.balls(), payload.lines())));

        ClientPlayNetworking.registerGlobalReceiver(NpcNet.OpenCatch.TYPE, (payload, ctx) ->
                class_310.method_1551().method_1507(new ShadowCatchScreen(
                        payload.speciesId(), payload.speciesName(), payload.balls(), payload.nameColor(), payload.shiny(), payload.aspect())));

        // State is only applied when the current screen is a ShadowCatchScreen; if the player has
        // left it, the payload is dropped.
        ClientPlayNetworking.registerGlobalReceiver(NpcNet.CatchState.TYPE, (payload, ctx) -> {
            class_437 s = class_310.method_1551().field_1755;
            if (s instanceof ShadowCatchScreen screen) {
                screen.onState(payload.razz(), payload.candied(), payload.armed());
            }
        });

        // Results are dropped the same way when no catch screen is open, so a late reply cannot
        // animate anything.
        ClientPlayNetworking.registerGlobalReceiver(NpcNet.CatchResult.TYPE, (payload, ctx) -> {
            class_437 s = class_310.method_1551().field_1755;
            if (s instanceof ShadowCatchScreen screen) {
                screen.onResult(payload.caught(), payload.over(), payload.ballsLeft(),
                        payload.quality(), payload.shakes());
            }
        });
    }
}
