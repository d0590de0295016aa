package net.miretix.cobbleskyeggs;

import com.mojang.logging.LogUtils;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobbleskyeggs.command.EggCommands;
import net.miretix.cobbleskyeggs.config.EggConfig;
import net.miretix.cobbleskyeggs.egg.EggGuards;
import net.miretix.cobbleskyeggs.egg.StepTracker;
import net.miretix.cobbleskyeggs.net.EggSync;

import org.slf4j.Logger;

/**
 * The shared entry point of CobbleSky Eggs. It registers the egg sync, the commands and the
 * server hooks, and stays inactive on a singleplayer world.
 */
public final class CobbleSkyEggs implements ModInitializer {

    public static final String MODID = "cobbleskyeggs";
    public static final Logger LOGGER = LogUtils.getLogger();

    // Read from more than one thread.
    private static volatile MinecraftServer server;
    /**
     * Set once per server start; the tick hook and the tier guards only run while it is true.
     */
    private static volatile boolean enabled;

    /** The running server, or null if it isn't up. */
    public static MinecraftServer server() {
        return server;
    }

    /** True on a dedicated server, the only place the mod runs. */
    public static boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onInitialize() {
        EggSync.register();

        ServerLifecycleEvents.SERVER_STARTING.register(started -> {
            // Stored before the dedicated check so server() is non-null even when the mod stays
            // inactive.
            server = started;
            // A dedicated server, not any world somebody happens to be playing in alone.
            enabled = started.method_3816();
            if (!enabled) {
                LOGGER.info("[CobbleSkyEggs] singleplayer - staying inactive");
                return;
            }
            // Config is loaded only on a dedicated server, so settings.json is never read for a
            // singleplayer world.
            EggConfig.load();
            EggGuards.register();
            LOGGER.info("[CobbleSkyEggs] enabled");
        });

        ServerLifecycleEvents.SERVER_STOPPED.register(stopped -> {
            // Step counts are dropped on stop so nothing carries over into the next server started
            // in the same process.
            StepTracker.clear();
            server = null;
        });

        // Per-player step state is forgotten on disconnect; a rejoin starts its tracking afresh.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, srv) -> StepTracker.forget(handler.method_32311()));

        // Syncs egg state to the joining player.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, srv) -> EggSync.send(handler.method_32311()));

        // Registered unconditionally, so the enabled check here is what keeps singleplayer worlds
        // idle.
        ServerTickEvents.END_SERVER_TICK.register(srv -> {
            if (!enabled) return;
            StepTracker.tick(srv);
            EggSync.tick(srv);
        });

        // Commands are registered even when inactive; they reach the config and party storage
        // directly.
        CommandRegistrationCallback.EVENT.register((dispatcher, registry, selection) -> EggCommands.register(dispatcher));

        LOGGER.info("[CobbleSkyEggs] loaded");
    }
}
