package net.miretix.cobbleskynpcs.trainer;

import com.cobblemon.mod.common.battles.BattleRegistry;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobbleskynpcs.CobbleSkyNPCs;

/**
 * Keeps a clock per player for the next Team Rocket grunt visit.
 *
 * <p>CobbleSky-NPCs does not depend on CobbleSky: it asks CobbleSky's
 * {@code net.miretix.cobblesky.quest.QuestBridgeApi} by reflection. Without it every question
 * is answered with yes, so grunts come wherever the player is.
 */
public final class Spawner {

    /**
     * Key under which the per-player clocks are saved with the overworld's data, so they survive
     * restarts.
     */
    private static final String DATA_NAME = "cobbleskynpcs_spawns";

    private static final int DAY = 24000;
    private static final int NIGHTFALL = 12_000;  // in-game evening
    private static final int DAYLIGHT = 11_000;   // random spread after dawn
    private static final int CHECK_EVERY = 20;    // one second
    private static final int RETRY = 1200;        // a minute
    private static final String HAS_ISLAND = "hasIsland";
    private static final String ON_OWN_ISLAND = "onOwnIsland";
    private static Method hasIsland;
    private static Method onOwnIsland;
    private static boolean resolved;

    static final class Timers extends class_18 {

        final Map<UUID, Long> next = new HashMap<>();

        /**
         * Keys that are not UUIDs are skipped instead of failing the whole load.
         */
        static Timers read(class_2487 tag, class_7225.class_7874 registries) {
            Timers t = new Timers();
            for (String key : tag.method_10541()) {
                try { t.next.put(UUID.fromString(key), tag.method_10537(key)); }
                catch (IllegalArgumentException ignored) { }
            }
            return t;
        }

        @Override
        public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
            next.forEach((id, at) -> tag.method_10544(id.toString(), at));
            return tag;
        }

        /**
         * Marks the data dirty so the new time is written at the next world save; writing to the
         * map directly would be lost on restart.
         */
        void set(UUID player, long at) {
            next.put(player, at);
            method_80();
        }
    }

    private Spawner() { }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Runs once every CHECK_EVERY ticks, and only on a dedicated server.
            if (server.method_3816() && server.method_3780() % CHECK_EVERY == 0) check(server);
        });
    }

    /**
     * The clocks always live on the overworld, whichever dimension the player is in.
     */
    private static Timers timers(MinecraftServer server) {
        return (Timers) server.method_30002().method_17983().method_17924(
                new class_18.class_8645<>(Timers::new, Timers::read, null), DATA_NAME);
    }

    /**
     * Picks a uniform random length between min and max days, in ticks. For example, with min 1
     * and max 3 and a roll of 0.5, this gives 2 days, which is 48000 ticks.
     */
    private static long days(class_5819 rnd, double min, double max) {
        return Math.round((min + rnd.method_43058() * (max - min)) * DAY);
    }

    private static void check(MinecraftServer server) {
        RocketConfig.Spawning settings = RocketConfig.get().spawning;
        if (!settings.enabled) return;

        Timers timers = timers(server);
        // Due times are compared against overworld game time, not the time of day, so they keep
        // counting through sleeping and time changes.
        long now = server.method_30002().method_8510();

        for (class_3222 player : server.method_3760().method_14571()) {
            UUID id = player.method_5667();
            class_5819 rnd = player.method_59922();

            Long due = timers.next.get(id);
            if (due == null) {
                // only players with an island ever get a clock
                if (ask(HAS_ISLAND, id)) {
                    timers.set(id, now + days(rnd, settings.firstMinDays, settings.firstMaxDays));
                }
                continue;
            }
            // A clock that is not yet due is left alone. A due clock stays due until one of the
            // branches below either moves it or sends a grunt.
            if (now < due) continue;

            // Spectators and dead players wait until they can receive a grunt.
            if (player.method_7325() || !player.method_5805()) {
                continue;
            }

            // ...and only while they stand on their own island.
            if (!ask(ON_OWN_ISLAND, id)) continue;

            // Time of day in the player's own world, folded into one day. At 18000 ticks, which is
            // night, the delay below is 6000 ticks to dawn plus a random 0 to 10999.
            long time = player.method_51469().method_8532() % DAY;

            // Outside daylight, push the clock to a random daytime moment tomorrow.
            if (settings.daytimeOnly && time >= NIGHTFALL) {
                timers.set(id, now + (DAY - time) + rnd.method_43048(DAYLIGHT));
                continue;
            }

            // In a battle: try again on the next check. A balloon already up: start a new clock.
            if (BattleRegistry.getBattleByParticipatingPlayer(player) != null) {
                // The clock is not moved here, so the grunt is tried again one second later.
                continue;
            }
            if (Rocket.hasBalloon(player)) {
                timers.set(id, now + days(rnd, settings.minDays, settings.maxDays));
                continue;
            }

            try {
                // A clock is only restarted here on failure. On success it is expected to be
                // restarted through arrived(); until then it stays due, and the balloon check
                // above holds it back.
                Rocket.spawnFor(player, Rocket.randomGrunt(rnd, null));
                player.method_43496(CobbleSkyNPCs.colour("&cA Team Rocket Grunt balloon has appeared in the sky!"));
            } catch (IllegalStateException stillHeld) {
                // IllegalStateException is treated as a temporary condition, so the player is
                // retried after a minute instead of waiting a full cycle.
                timers.set(id, now + RETRY);
            } catch (RuntimeException failed) {
                CobbleSkyNPCs.LOGGER.warn("[CobbleSky-NPCs] could not send a grunt to {}",
                        player.method_7334().getName(), failed);
                // Any other failure starts a full regular cycle, so one broken spawn cannot be
                // retried every second.
                timers.set(id, now + days(rnd, settings.minDays, settings.maxDays));
            }
        }
    }

    /** Start this player's next regular clock. */
    static void arrived(class_3222 player) {
        // An entity with no server cannot reach the saved clocks, so nothing happens.
        MinecraftServer server = player.method_5682();
        if (server == null) return;
        RocketConfig.Spawning s = RocketConfig.get().spawning;
        timers(server).set(player.method_5667(),
                server.method_30002().method_8510() + days(player.method_59922(), s.minDays, s.maxDays));
    }

    /** Make this player's grunt due right away. */
    static void dueNow(class_3222 player) {
        MinecraftServer server = player.method_5682();
        if (server != null) timers(server).set(player.method_5667(), server.method_30002().method_8510());
    }

    /** Ticks left on this player's clock, or -1 with no clock. */
    static long ticksUntil(class_3222 player) {
        MinecraftServer server = player.method_5682();
        if (server == null) return -1;
        Long due = timers(server).next.get(player.method_5667());
        // Clamped at 0, so a clock that is overdue but held back reports 0 instead of a negative
        // number.
        return due == null ? -1 : Math.max(0, due - server.method_30002().method_8510());
    }

    /**
     * The API is looked up only once. If the lookup fails, both methods stay null, every question
     * answers true, and the log line appears only once.
     */
    private static boolean ask(String question, UUID player) {
        if (!resolved) {
            resolved = true;
            try {
                Class<?> api = Class.forName("net.miretix.cobblesky.quest.QuestBridgeApi");
                hasIsland = api.getMethod(HAS_ISLAND, UUID.class);
                onOwnIsland = api.getMethod(ON_OWN_ISLAND, UUID.class);
            } catch (ReflectiveOperationException absent) {
                CobbleSkyNPCs.LOGGER.info("[CobbleSky-NPCs] CobbleSky not found - grunts come wherever their player is");
            }
        }
        Method method = question.equals(HAS_ISLAND) ? hasIsland : onOwnIsland;
        if (method == null) return true;
        try {
            // Static call, so no instance is passed. Any reflective failure answers true, the same
            // as having no API at all.
            return (boolean) method.invoke(null, player);
        } catch (ReflectiveOperationException ignored) {
            return true;
        }
    }
}
