/*
 * Wires the mod into the Fabric server lifecycle: at startup it registers one item, the subsystem
 * hooks, the network channel and the commands. Everything after that is gated on the static
 * enabled flag. SERVER_STARTING sets that flag and, only when it is set, loads config, messages
 * and leaderboard data. Later start, join, disconnect and tick callbacks return early while the
 * flag is false. On stop, teleport grace is ended while the server is still up; once it has
 * stopped, the fireworks state and the stored server reference are cleared.
 */
package net.miretix.cobblesky;

import com.mojang.logging.LogUtils;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobblesky.command.CobbleSkyCommands;

import org.slf4j.Logger;

/**
 * CobbleSky entry point.
 *
 * <p>Enforced only on a dedicated server: in singleplayer the whole mod stays
 * inactive and players are refused on join.
 */
public final class CobbleSky implements ModInitializer {
    public static final String MODID = "cobblesky";
    public static final Logger LOGGER = LogUtils.getLogger();

    public static final class_1792 POKEMON_SPRITE =
            new class_1792(new class_1792.class_1793().method_7889(1));

    /** The island dimension. */
    public static final class_5321<class_1937> ISLAND_WORLD =
            class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", "island"));

    /**
     * Volatile because callbacks write it and readers may be on other threads. It stays false
     * until SERVER_STARTING runs, so the callbacks gated on it do nothing before then.
     */
    private static volatile boolean enabled = false;
    /**
     * Null before SERVER_STARTING and again after SERVER_STOPPED, so anything calling server()
     * must handle null.
     */
    private static volatile MinecraftServer server;

    public static MinecraftServer server() {
        return server;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onInitialize() {
        // Registered unconditionally in onInitialize, unlike the server-start loading, so the item
        // exists even when the mod stays inactive.
        class_2378.method_10230(class_7923.field_41178,
                class_2960.method_60655(MODID, "pokemon_sprite"), POKEMON_SPRITE);

        net.miretix.cobblesky.spawn.SpawnGate.register();
        net.miretix.cobblesky.quest.CobblemonQuestEvents.register();
        net.miretix.cobblesky.evo.EvoNotes.reload();
        net.miretix.cobblesky.evo.SpriteIndex.load();
        net.miretix.cobblesky.levels.XpSources.register();
        net.miretix.cobblesky.top.Leaderboards.register();
        net.miretix.cobblesky.island.IslandProtection.register();
        // Networking channel for the island bounds (wall rendering).
        net.miretix.cobblesky.net.CobbleSkyNet.register();

        // This callback never consults enabled, so all four command trees are registered in
        // singleplayer too.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            CobbleSkyCommands.register(dispatcher);
            net.miretix.cobblesky.levels.LevelCommands.register(dispatcher);
            net.miretix.cobblesky.levels.LevelAdminCommands.register(dispatcher);
            net.miretix.cobblesky.evo.EvoInfoCommand.register(dispatcher);
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(stopping -> {
            // The guard skips teleport-grace cleanup on a server where the mod never enabled.
            if (enabled) net.miretix.cobblesky.island.TeleportGrace.endAll(stopping);
        });
        // Runs whether or not the mod was enabled, so fireworks state and the server reference
        // never outlive the server.
        ServerLifecycleEvents.SERVER_STOPPED.register(stopped -> {
            net.miretix.cobblesky.island.UnlockFireworks.clear();
            server = null;
        });

        ServerLifecycleEvents.SERVER_STARTING.register(s -> {
            server = s;
            // Only a dedicated server enables the mod.
            enabled = s.method_3816();
            if (!enabled) {
                LOGGER.info("[CobbleSky] singleplayer - staying inactive");
                return;
            }
            // Per-server data loads only here, on every start of a dedicated server, after enabled
            // has been set.
            net.miretix.cobblesky.config.CobbleSkyConfig.load();
            net.miretix.cobblesky.config.Messages.load();
            net.miretix.cobblesky.quest.QuestBridgeApi.setServer(s);
            net.miretix.cobblesky.top.IslandTop.load();
            net.miretix.cobblesky.top.Leaderboards.load();
            LOGGER.info("[CobbleSky] enabled");
        });

        // Singleplayer refuses players outright.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, joinServer) -> {
            // The server type is checked directly rather than through enabled, so a singleplayer
            // join is refused before the enabled guard is reached.
            if (!joinServer.method_3816()) {
                handler.method_52396(class_2561.method_43470(
                        "Singleplayer is disabled: CobbleSky can only be played on the "
                                + "CobbleSky server."));
                return;
            }
            if (!enabled) return;
            // Teleport-grace repair runs before the border is applied. Border and wall bounds are
            // only sent when the player joins in the island dimension.
            net.miretix.cobblesky.island.TeleportGrace.repairOnJoin(handler.field_14140);
            if (isIslandWorld(handler.field_14140.method_51469())) {
                net.miretix.cobblesky.island.IslandBorder.apply(handler.field_14140);
                // Lets the client render the walls.
                net.miretix.cobblesky.net.CobbleSkyNet.sendBounds(handler.field_14140);
            }
        });

        ServerLifecycleEvents.SERVER_STARTED.register(booted -> {
            // SERVER_STARTING has already set enabled when this runs, so leftover logout co-ops
            // are ended once per dedicated-server start.
            if (enabled) net.miretix.cobblesky.island.IslandState.get(booted).endAllLogoutCoops();
        });

        // Anything holding member state drops it the moment the member leaves.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, disconnectServer) -> {
            if (!enabled) return;
            net.miretix.cobblesky.island.IslandProtection.forget(handler.field_14140);
            net.miretix.cobblesky.island.TeleportGrace.end(handler.field_14140);
            net.miretix.cobblesky.island.IslandState isl =
                    net.miretix.cobblesky.island.IslandState.get(disconnectServer);
            // A null result means the player holds no island slot, and co-op cleanup is skipped.
            // Otherwise the pair's two entries are passed on to endLogoutCoops.
            int[] soul = isl.slotOf(handler.field_14140.method_5667());
            if (soul != null) isl.endLogoutCoops(soul[0], soul[1]);
            net.miretix.cobblesky.top.IslandTop.scan(handler.field_14140);
        });

        ServerTickEvents.END_SERVER_TICK.register(tickServer -> {
            if (!enabled) return;
            net.miretix.cobblesky.island.TeleportGrace.tick(tickServer);
            net.miretix.cobblesky.island.UnlockFireworks.tick(tickServer);
            net.miretix.cobblesky.top.IslandTop.tick(tickServer);
            // If the island dimension is not loaded, the per-player checks are skipped, but the
            // three global ticks above have already run.
            class_3218 isle = tickServer.method_3847(ISLAND_WORLD);
            if (isle == null) return;
            for (class_3222 p : isle.method_18456()) {
                // Void rescue comes first, so the border, locked-region and ban checks that follow
                // see the corrected position.
                net.miretix.cobblesky.island.IslandBorder.rescueFromVoid(p);
                net.miretix.cobblesky.island.IslandBorder.enforce(p);
                net.miretix.cobblesky.island.IslandBorder.enforceLockedRegions(p);
                net.miretix.cobblesky.island.IslandBorder.evictIfBanned(p);
            }
        });

        LOGGER.info("[CobbleSky] loaded");
    }

    /** True when the mod is enabled and the level is the island dimension. */
    public static boolean isIslandWorld(class_3218 level) {
        // Compares registry keys. While the mod is inactive it returns false even for the island
        // level itself, and it returns false for a null level.
        return enabled && level != null && level.method_27983().equals(ISLAND_WORLD);
    }
}
