package net.miretix.cobblesky.top;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.miretix.cobblesky.CobbleSky;

/**
 * Entry points for other modules to report events to the island top.
 */
public final class TopHooks {
    private TopHooks() {}

    /** Credits a raid won by {@code player} to the island top. */
    public static void raidWin(UUID player, int tier, String pass) {
        MinecraftServer server = CobbleSky.server();
        // Unlike the leaderboards, this needs only the module enabled; the island top checks its
        // own switch, if any.
        if (server == null || player == null || !CobbleSky.isEnabled()) return;
        try {
            IslandTop.recordRaidWin(server, player, tier, pass);
        } catch (Throwable t) {
            CobbleSky.LOGGER.warn("[CobbleSky] island top: could not record a raid win: {}", t.toString());
        }
    }
}
