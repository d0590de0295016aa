/*
 * Wires up start-up. It loads the config, events and messages, registers spawn handling and
 * commands, and hooks server start and the end of each server tick. The loads run once at init and
 * again after the server starts, with the species cache dropped first. The tick hook samples each
 * event's active state every 40 ticks and broadcasts a message only when that state flips.
 * activeState remembers the last state seen per event name.
 */
package net.fenverix.pokehighlightcobblemon;

import com.mojang.logging.LogUtils;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

/**
 * Mod entry point: loads config, events and messages, registers the spawn handler
 * and commands, and announces events switching on/off by their UTC date windows.
 */
public final class PokeHighlightCobblemon implements ModInitializer {
    public static final String MODID = "pokehighlightcobblemon";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Keyed by event name exactly as stored. A name's first sighting only records its state, so an
     * event that is already active when the server starts is not announced.
     */
    private final Map<String, Boolean> activeState = new HashMap<>();
    private int tickCounter = 0;

    @Override
    public void onInitialize() {
        PokeHighlightConfig.load();
        EventManager.load();
        Messages.load();
        SpawnHandler.register();

        CommandRegistrationCallback.EVENT.register(
            (dispatcher, registryAccess, environment) ->
                PokeHighlightCommands.register(dispatcher));

        ServerLifecycleEvents.SERVER_STARTED.register(this::onServerStarted);
        ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);

        LOGGER.info("[PokeHighlightCobblemon] initialised");
    }

    private void onServerStarted(MinecraftServer server) {
        // Drop the cached species data and re-read all config files once the server is up.
        SpeciesEnv.invalidate();
        PokeHighlightConfig.load();
        EventManager.load();
        Messages.load();
    }

    // Poll UTC time every 40 ticks and announce event start/end transitions.
    private void onServerTick(MinecraftServer server) {
        // Pre-increment means the check runs on every 40th tick, which is 2 seconds at the
        // standard 20 ticks per second.
        if (++tickCounter < 40) return;
        tickCounter = 0;
        if (server == null) return;
        Instant now = Instant.now();
        for (Event ev : EventManager.events) {
            boolean active = ev.isActive(now);
            Boolean prev = activeState.put(ev.name, active);
            // Skips a first sighting (prev null) and any event whose state did not change.
            if (prev == null || prev == active) continue;
            if (active) {
                server.method_3760().method_43514(
                    Messages.format("event_started", "event", ev.name, "pokemon", speciesList(ev)), false);
            } else {
                server.method_3760().method_43514(
                    Messages.format("event_ended", "event", ev.name), false);
            }
        }
    }

    /**
     * Joins the species with ", ". Entries "Pikachu" and "Eevee" give "Pikachu, Eevee", and an
     * event with no Pokémon gives an empty string.
     */
    private static String speciesList(Event ev) {
        StringBuilder sb = new StringBuilder();
        for (HighlightEntry he : ev.pokemon) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(he.species);
        }
        return sb.toString();
    }
}
