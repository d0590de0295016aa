package net.miretix.cobbleskynpcs;

import com.mojang.logging.LogUtils;

import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.miretix.cobbleskynpcs.catchgame.ShadowCatches;
import net.miretix.cobbleskynpcs.net.NpcNet;
import net.miretix.cobbleskynpcs.trainer.BalloonClicks;
import net.miretix.cobbleskynpcs.trainer.BalloonMotion;
import net.miretix.cobbleskynpcs.trainer.RocketConfig;
import net.miretix.cobbleskynpcs.trainer.RocketItems;
import net.miretix.cobbleskynpcs.trainer.Spawner;
import net.miretix.cobbleskynpcs.trainer.TrainerBattles;
import net.miretix.cobbleskynpcs.trainer.TrainerCommands;
import net.miretix.cobbleskynpcs.trainer.TrainerKeeper;
import net.miretix.cobbleskynpcs.trainer.Trainers;

import org.slf4j.Logger;

/**
 * CobbleSky NPC trainers: mod entry point. Registers items, commands, lifecycle hooks, networking
 * and the trainer and catch-game handlers; configs are loaded when a dedicated server starts.
 */
public final class CobbleSkyNPCs implements ModInitializer {

    public static final String MODID = "cobbleskynpcs";
    public static final Logger LOGGER = LogUtils.getLogger();

    /** The config directory ({@code config/cobbleskynpcs}). */
    public static Path configDir() {
        return FabricLoader.getInstance().getConfigDir().resolve(MODID);
    }

    /** Colour a config string with {@code &} codes. */
    public static class_2561 colour(String raw) {
        // Only colour and format letters after & are converted, so "&z" or a lone & stays literal.
        // For example "&cHi" becomes "§cHi". A null string gives empty text rather than failing.
        return class_2561.method_43470(raw == null ? "" : raw.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1"));
    }

    @Override
    public void onInitialize() {
        RocketItems.register();
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Trainer commands are added only when this environment flag is set. Otherwise the
            // command tree never contains them.
            if (environment.field_25423) {
                TrainerCommands.register(dispatcher);
            }
        });
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            // Configs load only on a dedicated server, so any other server starts with none of
            // them loaded.
            if (server.method_3816()) {
                Trainers.load();
                RocketConfig.load();
                TrainerBattles.load();
            }
        });
        TrainerBattles.register();
        TrainerKeeper.register();
        NpcNet.registerCommon();
        NpcNet.registerServerReceivers();
        ShadowCatches.register();
        BalloonMotion.register();
        BalloonClicks.register();
        Spawner.register();
        LOGGER.info("[CobbleSky-NPCs] loaded");
    }
}
