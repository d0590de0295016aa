/*
 * Re-creates the raids that RaidStore saved on the previous run. begin loads the saved entries,
 * keeps each entry's chunk held, marks its spawner as restore-pending and queues it. tick is
 * called repeatedly and works through the queue. It waits until an entry's anchor is ready, clears
 * leftover tagged entities there, and drops entries that have expired. Otherwise it spawns the
 * raid with its remaining time and hands it to RaidManager and Spawners. QUEUE and done are shared
 * static state, so tick does nothing until begin has queued entries. Once the queue is empty, done
 * is set and the store is marked dirty.
 */
package net.miretix.pokeraids.raid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;
import net.miretix.pokeraids.PokeRaids;

public final class RaidRestore {

    /**
     * An entry whose chunk is still not ready after 600 tick calls is dropped; that is 30 seconds
     * when tick runs once per server tick at 20 per second.
     */
    private static final int MAX_WAIT_TICKS = 600;

    private static final double SWEEP_RADIUS = 32.0;

    /**
     * waited is a one-element array so that tick can raise the counter inside an immutable record.
     */
    private record Pending(RaidStore.Saved saved, class_3218 level, class_1923 chunk, int[] waited) {}

    private static final List<Pending> QUEUE = new ArrayList<>();

    /**
     * Starts true, so tick returns at once until begin has queued something.
     */
    private static boolean done = true;

    private RaidRestore() {}

    public static void begin(MinecraftServer server) {
        // A second begin discards anything still queued from an earlier start, releasing its
        // chunk and spawner mark first.
        for (Pending p : QUEUE) {
            RaidStore.Saved old = p.saved();
            release(p);
            Spawners.abandonRestore(old.world(), new class_243(old.x(), old.y(), old.z()));
        }
        QUEUE.clear();
        List<RaidStore.Saved> saved = RaidStore.load(server);
        if (saved.isEmpty()) {
            done = true;
            return;
        }
        for (RaidStore.Saved s : saved) {
            class_3218 level = levelFor(server, s.world());
            if (level == null) {
                PokeRaids.LOGGER.warn("[PokeRaids] cannot restore {} raid - unknown world {}",
                        s.species(), s.world());
                continue;
            }
            class_1923 chunk = new class_1923(class_2338.method_49637(s.x(), s.y(), s.z()));
            // true holds the chunk until release passes false. Every path that removes an entry
            // from the queue calls release first.
            level.method_17988(chunk.field_9181, chunk.field_9180, true);
            Spawners.markRestorePending(s.world(), new class_243(s.x(), s.y(), s.z()));
            QUEUE.add(new Pending(s, level, chunk, new int[]{0}));
        }
        // done stays true when every entry named an unknown world and nothing was queued.
        done = QUEUE.isEmpty();
        if (!done) {
            PokeRaids.LOGGER.info("[PokeRaids] restoring {} raid(s) from the last run", QUEUE.size());
        }
    }

    public static void tick(MinecraftServer server) {
        if (done || QUEUE.isEmpty()) {
            return;
        }
        // Uses epoch seconds, the same unit as endsAtEpoch.
        long now = System.currentTimeMillis() / 1000L;
        Iterator<Pending> it = QUEUE.iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            RaidStore.Saved s = p.saved();
            class_243 anchor = new class_243(s.x(), s.y(), s.z());
            if (!p.level().method_37118(class_2338.method_49638(anchor))) {
                // Pre-increment means the entry is given up on the 601st tick call that finds the
                // chunk not ready.
                if (++p.waited()[0] > MAX_WAIT_TICKS) {
                    PokeRaids.LOGGER.warn(
                            "[PokeRaids] gave up waiting for the chunk at {} - {} raid not restored",
                            anchor, s.species());
                    release(p);
                    Spawners.abandonRestore(s.world(), anchor);
                    it.remove();
                }
                continue;
            }
            // Sweeps before spawning, so a boss or sent-out entity left from the last run is not
            // kept next to the new one.
            int swept = sweepOrphans(p.level(), anchor);
            if (swept > 0) {
                PokeRaids.LOGGER.info("[PokeRaids] cleared {} leftover raid entit{} at {}",
                        swept, swept == 1 ? "y" : "ies", anchor);
            }
            // An endsAtEpoch of 0 means there is no deadline. Otherwise the raid counts as expired
            // once fewer than WAVE_MIN_SECONDS remain, not only after the end time itself.
            if (s.endsAtEpoch() > 0L && now >= s.endsAtEpoch() - Combat.WAVE_MIN_SECONDS) {
                PokeRaids.LOGGER.info("[PokeRaids] {} raid expired while the server was down - not restoring",
                        s.species());
                release(p);
                Spawners.abandonRestore(s.world(), anchor);
                it.remove();
                continue;
            }

            // The chunk is already ready at this point, so the hold is lifted before spawning.
            release(p);
            Raid raid = Raid.spawn(p.level(), anchor, RaidTier.byId(s.tier()), s.species(),
                    s.scale(), s.fast(), s.charged(), s.aspect(), s.shinyOdds());
            if (raid == null) {
                PokeRaids.LOGGER.warn("[PokeRaids] could not re-spawn the {} raid - species missing?",
                        s.species());
                Spawners.abandonRestore(s.world(), anchor);
                it.remove();
                continue;
            }
            if (s.endsAtEpoch() > 0L) {
                // Example: the raid ends at 5000 and now is 4700, so the restored raid gets 300
                // seconds.
                raid.setSecondsLeft((int) (s.endsAtEpoch() - now));
            }
            RaidManager.get().add(raid);
            Spawners.adopt(s.world(), anchor, raid);
            PokeRaids.LOGGER.info("[PokeRaids] restored the {} raid at {} ({}s left)",
                    s.species(), anchor, raid.secondsLeft());
            it.remove();
        }
        // markDirty runs only after the last entry leaves the queue, whether it was restored or
        // dropped.
        if (QUEUE.isEmpty()) {
            done = true;
            RaidStore.markDirty();
        }
    }

    private static void release(Pending p) {
        p.level().method_17988(p.chunk().field_9181, p.chunk().field_9180, false);
    }

    /**
     * Removes every entity within 32 blocks of the anchor (a 64-block cube) that carries either raid tag;
     * returns how many were removed.
     */
    public static int sweepOrphans(class_3218 level, class_243 anchor) {
        class_238 box = new class_238(anchor, anchor).method_1014(SWEEP_RADIUS);
        List<class_1297> strays = level.method_8390(class_1297.class, box,
                e -> e.method_5752().contains("pokeraids_boss")
                        || e.method_5752().contains("pokeraids_sent_out"));
        for (class_1297 e : strays) {
            e.method_31472();
        }
        return strays.size();
    }

    /**
     * Returns null when the id does not parse, because the exception is caught, or when the lookup
     * finds no level; begin then logs an unknown world and skips the entry.
     */
    private static class_3218 levelFor(MinecraftServer server, String id) {
        try {
            class_2960 rl = class_2960.method_60654(id);
            return server.method_3847(class_5321.method_29179(class_7924.field_41223, rl));
        } catch (Exception bad) {
            return null;
        }
    }
}
