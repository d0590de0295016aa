/*
 * Wires the mod into the game and the server lifecycle. At load it registers the sprite item, each
 * feature's own hooks, the surge spawner influence, networking and commands, then attaches
 * server-wide listeners. The enabled flag is set when the server starts from the server's own
 * check, and nearly every listener tests it, so on a server that fails that check the features
 * stay dormant. Config, messages and saved data load only in the starting handler, after enabled
 * is known. The tick handler runs each feature's tick, then border enforcement for every player in
 * the two island dimensions, and the shared server reference lives from start to stop.
 */
package net.miretix.cobblesky;

import com.cobblemon.mod.common.api.spawning.spawner.PlayerSpawnerFactory;
import com.mojang.logging.LogUtils;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobblesky.biome.BiomeSeeds;
import net.miretix.cobblesky.command.CobbleSkyCommands;
import net.miretix.cobblesky.config.CobbleSkyConfig;
import net.miretix.cobblesky.config.Messages;
import net.miretix.cobblesky.evo.EvoInfoCommand;
import net.miretix.cobblesky.evo.EvoNotes;
import net.miretix.cobblesky.exp.BottledExp;
import net.miretix.cobblesky.exp.EnchantBookCommand;
import net.miretix.cobblesky.exp.ExpCommands;
import net.miretix.cobblesky.fly.IslandFlight;
import net.miretix.cobblesky.island.IslandProtection;
import net.miretix.cobblesky.jobs.PokeJobs;
import net.miretix.cobblesky.levels.LevelAdminCommands;
import net.miretix.cobblesky.levels.LevelCommands;
import net.miretix.cobblesky.levels.XpSources;
import net.miretix.cobblesky.quest.CobblemonQuestEvents;
import net.miretix.cobblesky.quest.QuestBridgeApi;
import net.miretix.cobblesky.spawn.SpawnGate;
import net.miretix.cobblesky.surge.SurgeInfluence;
import net.miretix.cobblesky.surge.Surges;
import net.miretix.cobblesky.top.IslandTop;
import net.miretix.cobblesky.top.Leaderboards;

import org.slf4j.Logger;

/** CobbleSky entry point: registers the mod's content and its server event hooks. */
public final class CobbleSky implements ModInitializer {

    /**
     * Namespace for every registry id the mod creates here and in BiomeSeeds, such as
     * cobblesky:pokemon_sprite, cobblesky:island_nether and the seed items.
     */
    public static final String MODID = "cobblesky";
    public static final Logger LOGGER = LogUtils.getLogger();

    /** The "Pokemon sprite" item, stacking to one. */
    public static final net.minecraft.class_1792 POKEMON_SPRITE = new net.minecraft.class_1792(
            new net.minecraft.class_1792.class_1793().method_7889(1));

    /** The island world, {@code minecraft:island}. All island logic is gated by {@link #isIslandWorld}. */
    public static final class_5321<class_1937> ISLAND_WORLD =
            class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", "island"));

    /** The island Nether, {@code cobblesky:island_nether}. It shares the border rules of the island world,
     *  but {@link #isIslandWorld} stays false for it. */
    public static final class_5321<class_1937> NETHER_WORLD =
            class_5321.method_29179(class_7924.field_41223, class_2960.method_60655(MODID, "island_nether"));

    /** The live server. Set on {@code SERVER_STARTING} (also for a singleplayer world) and cleared on
     *  {@code SERVER_STOPPED}. */
    private static volatile MinecraftServer server;

    /**
     * Null before SERVER_STARTING fires and again after SERVER_STOPPED, so callers that can run
     * outside a live server have to handle null.
     */
    public static MinecraftServer server() {
        return server;
    }

    /** Whether CobbleSky is active. Only a dedicated server runs it: on a singleplayer world every handler and
     *  tick checks this and no-ops. Resolved once the server starts. */
    private static volatile boolean enabled = false;

    /**
     * False until the starting handler runs, and it stays false when the server fails the check
     * there; BiomeSeeds.plant and the island-world tests below read it.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onInitialize() {
        // Item registration happens at mod load and does not depend on enabled, so the sprite item
        // exists whether or not the mod becomes active.
        net.minecraft.class_2378.method_10230(
                net.minecraft.class_7923.field_41178,
                class_2960.method_60655(MODID, "pokemon_sprite"), POKEMON_SPRITE);
        // These feature registrations run once at mod load, before any server exists and before
        // enabled is known, so they run the same way on every kind of world.
        IslandFlight.register();
        BiomeSeeds.register();
        PokeJobs.register();
        SpawnGate.register();
        CobblemonQuestEvents.register();
        // EvoNotes and SpriteIndex data load once at mod load, unlike CobbleSkyConfig, Messages
        // and the saved data, which load on each enabled server start.
        EvoNotes.reload();
        net.miretix.cobblesky.evo.SpriteIndex.load();
        XpSources.register();
        Leaderboards.register();
        IslandProtection.register();
        BottledExp.register();
        // Every player's spawner gets the shared surge influence.
        PlayerSpawnerFactory.INSTANCE.getInfluenceBuilders().add(player -> SurgeInfluence.INSTANCE);

        net.miretix.cobblesky.net.CobbleSkyNet.register();

        // Commands are registered on every server, active or not; the callback does not test
        // enabled.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            CobbleSkyCommands.register(dispatcher);
            LevelCommands.register(dispatcher);
            LevelAdminCommands.register(dispatcher);
            ExpCommands.register(dispatcher, environment);
            EnchantBookCommand.register(dispatcher, registryAccess);
            EvoInfoCommand.register(dispatcher);
            dispatcher.register(net.miretix.cobblesky.surge.SurgeCommands.node());
            dispatcher.register(net.miretix.cobblesky.island.UpgradeCommands.node());
        });

        // SERVER_STOPPING fires before SERVER_STOPPED, so teleport graces end while the server and
        // its worlds are still loaded; the later handler only clears memory.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // End open teleport graces first, while the island state is still live.
            if (enabled) {
                net.miretix.cobblesky.island.TeleportGrace.endAll(server);
            }
        });

        // Runs whatever the value of enabled, so the fireworks list and the server reference are
        // cleared after any session; enabled itself is not reset but is overwritten on the next
        // start.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            net.miretix.cobblesky.island.UnlockFireworks.clear();
            CobbleSky.server = null;
        });

        // Order matters: the server is stored and enabled resolved before anything loads, and
        // every loader sits after the early return, so an inactive server reads no config or saved
        // data.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            CobbleSky.server = server;
            // Only a dedicated server runs CobbleSky; singleplayer and LAN worlds stay inactive.
            enabled = server.method_3816();
            if (!enabled) {
                LOGGER.info("[CobbleSky] singleplayer - staying inactive");
                return;
            }
            CobbleSkyConfig.load();
            Messages.load();
            // The quest bridge is given the server only on an enabled start; it is not cleared in
            // the stop handlers.
            QuestBridgeApi.setServer(server);
            IslandTop.load();
            Leaderboards.load();
            Surges.load();
            // The dispenser hook is added on each enabled server start rather than at mod load.
            net.miretix.cobblesky.exp.BottledExp.registerDispenser();
            LOGGER.info("[CobbleSky] enabled");
        });

        // The join check calls the server directly instead of reading enabled, so a joining player
        // is disconnected with this text whenever that check fails, even though the mod is
        // otherwise inactive there.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Not a dedicated server: tell the player and kick them.
            if (!server.method_3816()) {
                handler.method_52396(net.minecraft.class_2561.method_43470(
                        "Singleplayer is disabled: CobbleSky can only be played on the CobbleSky server."));
                return;
            }
            // Everything after this runs only on an active server: grace repair first, then
            // flight, then the border and bounds for players who log in inside an island
            // dimension.
            if (!enabled) return;
            net.miretix.cobblesky.island.TeleportGrace.repairOnJoin(handler.field_14140);
            net.miretix.cobblesky.fly.IslandFlight.onJoin(handler.field_14140);
            // Inside an island dimension: apply the border and send the bounds to the client.
            if (net.miretix.cobblesky.CobbleSky.isAnyIslandWorld(handler.field_14140.method_51469())) {
                net.miretix.cobblesky.island.IslandBorder.apply(handler.field_14140);
                net.miretix.cobblesky.net.CobbleSkyNet.sendBounds(handler.field_14140);
            }
        });

        // End any logout co-ops left over from the last run.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // SERVER_STARTED fires after SERVER_STARTING, so enabled and the config are already
            // set when this runs.
            if (enabled) {
                net.miretix.cobblesky.island.IslandState.get(server).endAllLogoutCoops();
            }
        });

        // Drop the leaving player's per-player state.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // Per-player caches are dropped first; the plot's logout co-ops are ended next, and
            // the island-top scan runs last.
            if (!enabled) return;
            net.miretix.cobblesky.island.IslandProtection.forget(handler.field_14140);
            net.miretix.cobblesky.exp.BottleLore.forget(handler.field_14140);
            net.miretix.cobblesky.fly.IslandFlight.onDisconnect(handler.field_14140);
            net.miretix.cobblesky.biome.BiomeSeeds.forget(handler.field_14140);
            net.miretix.cobblesky.island.TeleportGrace.end(handler.field_14140);
            // End the logout co-ops of the leaving player's own plot.
            net.miretix.cobblesky.island.IslandState st = net.miretix.cobblesky.island.IslandState.get(server);
            // slotOf yields an int pair for the player's plot, passed on as its two indices, or
            // null when the player has no plot, in which case nothing is ended.
            int[] slot = st.slotOf(handler.field_14140.method_5667());
            if (slot != null) st.endLogoutCoops(slot[0], slot[1]);
            net.miretix.cobblesky.top.IslandTop.scan(handler.field_14140);
        });

        // Runs every server tick; features that work on a slower cadence, like BiomeSeeds every
        // ten ticks, throttle inside their own tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (!enabled) return;
            net.miretix.cobblesky.island.TeleportGrace.tick(server);
            net.miretix.cobblesky.island.UnlockFireworks.tick(server);
            net.miretix.cobblesky.top.IslandTop.tick(server);
            net.miretix.cobblesky.surge.Surges.tick(server);
            net.miretix.cobblesky.exp.BottleLore.tick(server);
            net.miretix.cobblesky.fly.IslandFlight.tick(server);
            net.miretix.cobblesky.biome.BiomeSeeds.tick(server); // seed target action bar
            // Border rules hold in both island dimensions; locked regions are only enforced in the island world.
            net.minecraft.class_3218 nether = server.method_3847(NETHER_WORLD);
            // A null lookup means no world exists for the key; the Nether loop is skipped and the
            // tick carries on to the island world.
            if (nether != null) {
                for (net.minecraft.class_3222 p : nether.method_18456()) {
                    net.miretix.cobblesky.island.IslandBorder.rescueFromVoid(p);
                    net.miretix.cobblesky.island.IslandBorder.enforce(p);
                    net.miretix.cobblesky.island.IslandBorder.evictIfBanned(p);
                }
            }
            net.minecraft.class_3218 islands = server.method_3847(ISLAND_WORLD);
            // This early return skips only the island loop, which is the last step of the handler.
            if (islands == null) return;
            // For each island-world player the order is void rescue, border, locked regions, ban
            // eviction; the Nether loop above does the same without the locked-region step.
            for (net.minecraft.class_3222 p : islands.method_18456()) {
                net.miretix.cobblesky.island.IslandBorder.rescueFromVoid(p);
                net.miretix.cobblesky.island.IslandBorder.enforce(p);
                net.miretix.cobblesky.island.IslandBorder.enforceLockedRegions(p);
                net.miretix.cobblesky.island.IslandBorder.evictIfBanned(p);
            }
        });

        LOGGER.info("[CobbleSky] loaded");
    }

    /** True in CobbleSky's island world while CobbleSky is active. */
    public static boolean isIslandWorld(net.minecraft.class_3218 level) {
        // False in every world while the mod is inactive, so island checks across the mod switch
        // off with it; a null level yields false instead of throwing.
        return enabled && level != null
                && level.method_27983().equals(ISLAND_WORLD);
    }

    /** True in the island Nether while CobbleSky is active. */
    public static boolean isNetherWorld(net.minecraft.class_3218 level) {
        return enabled && level != null
                && level.method_27983().equals(NETHER_WORLD);
    }

    /** Either island dimension. */
    public static boolean isAnyIslandWorld(net.minecraft.class_3218 level) {
        // Used at join to decide whether to apply the border and send bounds, so both dimensions
        // get them.
        return isIslandWorld(level) || isNetherWorld(level);
    }
}
