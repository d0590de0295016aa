/*
 * Fabric entry point that loads TaskConfig, Messages and Sources, then registers the items,
 * sources, networking, Cobblemon and world hooks. It also hooks the command tree into the command
 * registration callback and calls CapsNet.invalidate after each data pack reload, the same call
 * /cobblecaps reload makes.
 */
package net.miretix.cobblecaps;

import com.mojang.logging.LogUtils;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.miretix.cobblecaps.item.CapItems;
import net.miretix.cobblecaps.net.CapsNet;
import net.miretix.cobblecaps.training.CobblemonHooks;
import net.miretix.cobblecaps.training.WorldHooks;

import org.slf4j.Logger;

public final class CobbleCaps implements ModInitializer {
    public static final String MODID = "cobblecaps";
    public static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public void onInitialize() {
        // Configuration files are read first, ahead of every register call below.
        TaskConfig.load();
        Messages.load();
        Sources.load();
        CapItems.register();
        Sources.register();
        CapsNet.registerCommon();
        CobblemonHooks.register();
        WorldHooks.register();
        CommandRegistrationCallback.EVENT.register((d, reg, env) -> CapsCommands.register(d));
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resources, success) -> CapsNet.invalidate());
        LOGGER.info("[CobbleCaps] initialised");
    }
}
