/*
 * Mod entry point: it registers items and the item group, loads config and move data, sets up
 * networking and raid events, and hooks commands, connections, ticks, entity loading and server
 * lifecycle. On join, the handler's field_14140 goes to boss syncing and ExPasses, which also
 * hears leaves and ticks each server tick. Server start stores the server, then runs Spawners and
 * raid restore; stopping saves live raids, winds down raids and spawners, saves config and clears
 * the reference.
 */
package net.miretix.pokeraids;

import com.mojang.logging.LogUtils;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;
import net.miretix.pokeraids.command.PokeRaidsCommands;
import net.miretix.pokeraids.net.PokeRaidsNet;
import net.miretix.pokeraids.raid.ExPasses;
import net.miretix.pokeraids.raid.GoMoves;
import net.miretix.pokeraids.raid.RaidEgg;
import net.miretix.pokeraids.raid.RaidManager;
import net.miretix.pokeraids.raid.RaidRestore;
import net.miretix.pokeraids.raid.RaidStore;
import net.miretix.pokeraids.raid.Spawners;

import org.slf4j.Logger;

public final class PokeRaids implements ModInitializer
{
	public static final String MODID = "pokeraids";
	public static final Logger LOGGER = LogUtils.getLogger();

	/** The live server, null when stopped. */
	private static volatile MinecraftServer server;

	public static MinecraftServer server() { return server; }

	@Override
	public void onInitialize()
	{
		// Content first, then config, then networking, then gameplay events, then commands.
		PokeRaidsItems.register();
		PokeRaidsItemGroup.register();
		PokeRaidsConfig.load();
		GoMoves.load();
		PokeRaidsNet.registerCommon();
		PokeRaidsNet.registerServerReceivers();

		RaidManager.get().registerEvents();

		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment)
				-> PokeRaidsCommands.register(dispatcher));

		ServerPlayConnectionEvents.JOIN.register((handler, sender, s) ->
		{
			RaidManager.get().syncBossesTo(handler.field_14140);
			ExPasses.onJoin(handler.field_14140);
		});
		ServerPlayConnectionEvents.DISCONNECT.register((handler, s) -> ExPasses.onLeave(handler.field_14140));
		ServerTickEvents.END_SERVER_TICK.register(ExPasses::tick);
		// Let raid eggs hook into entities as they are loaded.
		ServerEntityEvents.ENTITY_LOAD
				.register((entity, world) -> RaidEgg.onEntityLoad(entity));

		ServerLifecycleEvents.SERVER_STARTED.register(s ->
		{
			// Assigned before Spawners and RaidRestore run, so server() returns this instance
			// while they work.
			server = s;
			Spawners.onServerStarted(s);
			RaidRestore.begin(s);        // restore raids saved at last shutdown
		});
		ServerLifecycleEvents.SERVER_STOPPING.register(s ->
		{
			// Live raids are read and saved before stopAll runs on the manager.
			RaidStore.saveNow(s, RaidManager.get().liveRaids());
			Spawners.rememberEggs();
			RaidManager.get().stopAll();
			Spawners.onServerStopping();
			PokeRaidsConfig.save();
			// Cleared last, so server() stays non-null through every stopping step above.
			server = null;
		});

		LOGGER.info("[PokeRaids] initialised");
	}
}
