package net.miretix.cobblesky.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_339;
import net.minecraft.class_442;
import net.minecraft.class_746;
import net.minecraft.class_7919;
import net.miretix.cobblesky.net.IslandBoundsPayload;

/**
 * Client entry point: island wall rendering, the wall pullback and the
 * disabled singleplayer button. Everything wall-related stays a silent no-op
 * until the bounds payload has arrived.
 */
public final class CobbleSkyClient implements ClientModInitializer {

    /** How far outside a locked box the player is held. */
    private static final double MARGIN = 0.35;

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(IslandBoundsPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> ClientIslandBounds.set(payload)));
        WorldRenderEvents.AFTER_TRANSLUCENT.register(IslandWallRenderer::render);

        // Micro-pullback: push the player back out of any locked region's box.
        // The server is still the only authority.
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            class_746 lp = mc.field_1724;
            // Outside the island dimension or before bounds arrive the pullback does nothing.
            if (lp == null || !ClientIslandBounds.active()) return; // OFF outside CobbleSky
            hold(lp);
        });

        // Disable the singleplayer button on the title screen.
        ScreenEvents.AFTER_INIT.register((mc, screen, w, h) -> {
            if (!(screen instanceof class_442)) return;
            for (class_339 widget : Screens.getButtons(screen)) {
                // Matches the translation key rather than the shown text, so the button is found
                // in any language.
                var content = widget.method_25369().method_10851();
                if (content instanceof class_2588 t
                        && t.method_11022().equals("menu.singleplayer")) {
                    // Only disabled, not removed, so the title screen layout stays unchanged.
                    widget.field_22763 = false;
                    widget.method_47400(class_7919.method_47407(
                            class_2561.method_43470("Singleplayer is disabled: CobbleSky can only be played "
                                    + "on the CobbleSky server.")));
                }
            }
        });
    }

    private static void hold(class_746 lp) {
        double x = lp.method_23317(), y = lp.method_23318(), z = lp.method_23321();
        for (class_238 b : ClientIslandBounds.walls()) {
            // Strict comparisons: standing exactly on the widened face counts as outside, so a
            // player already snapped there is not pushed again next tick.
            if (x <= b.field_1323 - MARGIN || x >= b.field_1320 + MARGIN
                    || z <= b.field_1321 - MARGIN || z >= b.field_1324 + MARGIN) continue;
            // Inside the widened box: snap to the nearest widened face.
            double dWest = Math.abs(x - (b.field_1323 - MARGIN));
            double dEast = Math.abs(b.field_1320 + MARGIN - x);
            double dNorth = Math.abs(z - (b.field_1321 - MARGIN));
            double dSouth = Math.abs(b.field_1324 + MARGIN - z);
            double nx = x, nz = z;
            // On a tie, west wins over east, then north, then south, because of the if-chain
            // order.
            double m = Math.min(Math.min(dWest, dEast), Math.min(dNorth, dSouth));
            if (m == dWest) nx = b.field_1323 - MARGIN;
            else if (m == dEast) nx = b.field_1320 + MARGIN;
            else if (m == dNorth) nz = b.field_1321 - MARGIN;
            else nz = b.field_1324 + MARGIN;
            // Y is kept, so vertical motion is untouched by the push.
            lp.method_5814(nx, y, nz);
            // Zero only the velocity along the pushed axis (keep the rest of the
            // arc instead of stopping dead).
            class_243 dv = lp.method_18798();
            lp.method_18800(nx == x ? dv.field_1352 : 0, dv.field_1351, nz == z ? dv.field_1350 : 0);
            // Only the first overlapping box is handled per tick; a player overlapping two boxes
            // is fixed over later ticks.
            return;
        }
    }
}
