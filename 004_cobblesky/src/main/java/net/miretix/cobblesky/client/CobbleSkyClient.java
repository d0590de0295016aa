/*
 * Sets up the client side when the mod starts. Receivers copy server payloads into static state
 * read elsewhere: island bounds and station job are applied on the client thread through execute,
 * while the seed flag is written straight into SeedChunkRenderer. Two world-render hooks draw the
 * island walls and the seed outline, a tick hook pushes the player out of wall boxes, and the
 * title screen's singleplayer button is disabled.
 */
package net.miretix.cobblesky.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_1921;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_339;
import net.minecraft.class_442;
import net.minecraft.class_746;
import net.minecraft.class_7919;
import net.miretix.cobblesky.biome.SeedTargetPayload;
import net.miretix.cobblesky.jobs.PokeJobs;
import net.miretix.cobblesky.net.IslandBoundsPayload;
import net.miretix.cobblesky.net.StationJobPayload;

public final class CobbleSkyClient implements ClientModInitializer {

    // Extra distance kept between the player and each wall box.
    private static final double MARGIN = 0.35;

    @Override
    public void onInitializeClient() {
        // Render the work-station block in the cutout layer.
        BlockRenderLayerMap.INSTANCE.putBlock(PokeJobs.WORK_STATION, class_1921.method_23581());
        ClientPlayNetworking.registerGlobalReceiver(IslandBoundsPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> ClientIslandBounds.set(payload)));
        // Link and job of the station whose screen is open.
        ClientPlayNetworking.registerGlobalReceiver(StationJobPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> StationScreen.set(payload)));

        WorldRenderEvents.AFTER_TRANSLUCENT.register(IslandWallRenderer::render);

        // Outline of the current chunk while a Biome Seed is held; the server says whether the target is ok.
        ClientPlayNetworking.registerGlobalReceiver(SeedTargetPayload.TYPE,
                (payload, ctx) -> SeedChunkRenderer.ok = payload.ok());
        WorldRenderEvents.LAST.register(SeedChunkRenderer::render);

        // Push the player out of the island walls each tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            class_746 player = client.field_1724;
            // No player means nothing to push; inactive bounds mean there are no walls to enforce.
            if (player == null || !ClientIslandBounds.active()) return;
            hold(player);
        });

        // Disable the Singleplayer button on the title screen.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (!(screen instanceof class_442)) return;
            for (class_339 button : Screens.getButtons(screen)) {
                var label = button.method_25369().method_10851();
                // Matches the translation key rather than the displayed text, so the check holds
                // in every language; buttons whose label isn't translatable are skipped.
                if (label instanceof class_2588 text && text.method_11022().equals("menu.singleplayer")) {
                    button.field_22763 = false;
                    button.method_47400(class_7919.method_47407(class_2561.method_43470("Singleplayer is disabled: CobbleSky can only be played on the CobbleSky server.")));
                }
            }
        });
    }

    /**
     * Treats each wall box as grown by MARGIN on x and z, ignores height entirely, and moves the
     * player onto the nearest grown face of the first box they stand inside; the return means at
     * most one box is resolved per tick.
     */
    private static void hold(class_746 player) {
        double x = player.method_23317(), y = player.method_23318(), z = player.method_23321();
        for (class_238 r : ClientIslandBounds.walls()) {
            // Strict comparisons count a player exactly on a grown face as outside, so the
            // position set below doesn't trigger the push again on the next tick.
            if (x <= r.field_1323 - MARGIN || x >= r.field_1320 + MARGIN
                    || z <= r.field_1321 - MARGIN || z >= r.field_1324 + MARGIN) continue;

            // Push out through the nearest face and zero the velocity along that axis.
            double dW = Math.abs(x - (r.field_1323 - MARGIN));
            double dE = Math.abs(r.field_1320 + MARGIN - x);
            double dN = Math.abs(z - (r.field_1321 - MARGIN));
            double dS = Math.abs(r.field_1324 + MARGIN - z);
            // Example: box x 0..4, z 0..4, player at x 0.1, z 2 gives dW 0.45, dE 4.25, dN 2.35,
            // dS 2.35, so the player moves west to x -0.35. Ties resolve in W, E, N, S order.
            double nearest = Math.min(Math.min(dW, dE), Math.min(dN, dS));

            double nx = x, nz = z;
            if (nearest == dW) nx = r.field_1323 - MARGIN;
            else if (nearest == dE) nx = r.field_1320 + MARGIN;
            else if (nearest == dN) nz = r.field_1321 - MARGIN;
            else nz = r.field_1324 + MARGIN;

            player.method_5814(nx, y, nz);
            class_243 v = player.method_18798();
            // Zeroes only the velocity along the pushed axis, keeping vertical and sideways motion
            // so the player slides along the wall instead of sticking.
            player.method_18800(nx == x ? v.field_1352 : 0.0, v.field_1351, nz == z ? v.field_1350 : 0.0);
            return;
        }
    }
}
