package net.miretix.cobblesky.island;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobblesky.CobbleSky;

/**
 * Post-teleport invulnerability.
 *
 * Prior invulnerability is captured and restored when the grace ends, so a
 * teleport doesn't strip it from players who already had it. A player teleported
 * again while on grace keeps their original baseline and gets a fresh timer.
 */
public final class TeleportGrace {

    private record Grace(int untilTick, boolean wasInvulnerable) {}

    private static final Map<UUID, Grace> active = new HashMap<>();

    private TeleportGrace() {}

    /** Start (or restart) grace on a freshly-teleported player. */
    public static void give(class_3222 player, int ticks) {
        if (ticks <= 0) {
            return;
        }
        // Deadline is an absolute server tick, so the grace lasts exactly ticks server ticks
        // whatever the tick rate.
        int end = player.field_13995.method_3780() + ticks;
        // Capture the CURRENT invulnerable flag as the value to restore later —
        // never the grace flag itself. A player re-teleporting mid-grace keeps
        // their original baseline instead of capturing our own override.
        Grace existing = active.get(player.method_5667());
        // When a grace is already tracked, its saved baseline is reused; reading the live flag
        // here would capture the grace's own true and leave the player invulnerable for good.
        boolean previous = existing != null ? existing.wasInvulnerable() : player.method_5655();
        active.put(player.method_5667(), new Grace(end, previous));
        player.method_5684(true);
        // Fall distance is reset so a teleport from high up does not deal fall damage on landing.
        player.field_6017 = 0.0F;
    }

    /** End every online player's grace immediately and forget the rest. */
    public static void endAll(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            end(player);
        }
        // Entries for offline players are dropped without touching them; repairOnJoin clears a
        // leftover flag when they come back.
        active.clear();
    }

    /**
     * Clear an invulnerability left over from a grace that was never ended, e.g.
     * when the server went down mid-timer and the player rejoins still
     * invulnerable. Skipped while a grace is tracked, and for creative or
     * spectator players.
     */
    public static void repairOnJoin(class_3222 player) {
        // A tracked grace means tick or end will restore the flag, so repairing here would fight
        // it.
        if (active.containsKey(player.method_5667()) || !player.method_5655()) {
            return;
        }
        // Creative and spectator players are left alone, since their invulnerability has another
        // source.
        if (player.method_7337() || player.method_7325()) {
            return;
        }
        player.method_5684(false);
        CobbleSky.LOGGER.info("[CobbleSky] cleared a stuck teleport-grace invulnerability on {}",
                player.method_7334().getName());
    }

    /** Drive it — call from a server tick event. One pass over the small map. */
    public static void tick(MinecraftServer server) {
        if (active.isEmpty()) {
            return;
        }
        int now = server.method_3780();
        Iterator<Map.Entry<UUID, Grace>> it = active.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Grace> entry = it.next();
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            // A player who left mid-grace is forgotten here; their flag is fixed by repairOnJoin
            // on rejoin.
            if (player == null) {
                it.remove();
                continue;
            }
            // Expiry restores the saved baseline rather than false, so players who were
            // invulnerable before stay that way.
            if (now >= entry.getValue().untilTick()) {
                player.method_5684(entry.getValue().wasInvulnerable());
                player.field_6017 = 0.0F;
                it.remove();
            } else {
                // Keep clearing fall distance for as long as the grace lasts.
                player.field_6017 = 0.0F;
            }
        }
    }

    /** Release a player's grace now. Restores prior invulnerability. */
    public static void end(class_3222 player) {
        Grace grace = active.remove(player.method_5667());
        if (grace != null) {
            player.method_5684(grace.wasInvulnerable());
        }
    }
}
