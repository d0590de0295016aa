package net.miretix.pokeraids.raid;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;
import net.miretix.pokeraids.PokeRaids;

/**
 * Fixed raid locations on a timer. A point is a coordinate that, every so
 * often, grows an egg; the egg hatches into a raid; when that raid ends the
 * point cools down and starts counting toward its next egg.
 *
 * <p>Persistence works on two clocks: on disk a point stores when its NEXT
 * spawn is due, so the timer survives restarts; while the server runs, a
 * standing egg or live raid marks the point instead, so the timer never fires
 * into the middle of one.
 */
public final class Spawners {

    /** One configured location. {@code tiers} maps tier id to its weight. */
    public record Point(String name, String world, double x, double y, double z,
                        Map<Integer, Integer> tiers, int size) {
        public net.minecraft.class_243 pos() {
            return new net.minecraft.class_243(x, y, z);
        }

        public String tiersText() {
            return tiers.entrySet().stream()
                    .map(e -> e.getKey() + ":" + e.getValue())
                    .reduce((a, b) -> a + "," + b).orElse("none");
        }
    }

    /** Per-point state. */
    private static final class State {
        Point point;
        long nextSpawnEpoch;      // when the next egg is due (unix seconds)
        RaidEgg egg;              // null while none is standing here
        Raid raid;                // non-null from hatch until it is removed
        /**
         * Recorded so that releaseChunk only undoes what this point did.
         */
        boolean chunkForced;      // this point is holding the chunk it stands in
        /**
         * A raid was in progress when the game closed. The point sits out
         * until it is either re-adopted or abandoned, and only then starts its
         * cooldown timer. See Spawners.markRestorePending.
         */
        boolean restorePending;
        /**
         * An egg that stood in the world when it closed. While this is non-zero
         * the point is reserved: it starts no new egg, whatever the timer says.
         */
        int savedEggTier;
        long savedEggHatchEpoch;
    }

    private static final List<State> states = new ArrayList<>();
    /**
     * Set once the server has started. load uses it to tell a boot apart from a reload.
     */
    private static boolean running = false;

    private static boolean enabled = false;
    private static int hatchSeconds = 1800;
    private static int minIntervalSeconds = 3600;
    private static int maxIntervalSeconds = 10_800;
    private static int maxConcurrent = 2;

    private static boolean forceLoadChunks = true;
    private static boolean broadcastSpawn = true;
    private static boolean broadcastHatch = true;
    private static boolean broadcastServerWide = true;

    private static String spawnMessage =
            "&6&l\uD83D\uDDE1 &fA &6{stars} &fraid egg has appeared at &6{name}&f! Hatches in &6{time}&f.";
    private static String hatchMessage =
            "&6&l\uD83D\uDDE1 &fThe egg at &6{name} &fhas hatched into a &6{species}&f!";

    private Spawners() {}

    public static boolean enabled() { return enabled; }

    public static List<Point> points() {
        return states.stream().map(s -> s.point).toList();
    }

    public static int hatchSeconds() { return hatchSeconds; }

    /**
     * What one point is doing right now. The timers are absolute times (unix
     * seconds) so a reader can count them down between snapshots.
     */
    public record Status(String name, String world, double x, double y, double z,
                         String state, Integer tier, String species,
                         Long hatchesAt, Long endsAt, Long nextSpawnAt,
                         Integer participants, Integer hpRemaining, Integer hpMax) {}

    public static List<Status> snapshot() {
        long now = now();
        List<Status> out = new ArrayList<>(states.size());
        for (State s : states) {
            Point p = s.point;
            String state = "IDLE";
            Integer tier = null;
            String species = null;
            Long hatchesAt = null;
            Long endsAt = null;
            Long nextSpawnAt = null;
            Integer participants = null;
            Integer hpRemaining = null;
            Integer hpMax = null;
            // A live raid takes precedence over an egg, matching the order in which tick resolves
            // a point.
            if (s.raid != null && !s.raid.isEnded()) {
                state = "RAID";
                tier = s.raid.tier.id;
                species = s.raid.speciesName;
                // Remaining times are turned into absolute times from a single now, so every entry
                // in one snapshot uses the same clock.
                endsAt = now + s.raid.secondsLeft();
                participants = s.raid.participantCount();
                hpRemaining = s.raid.hpRemaining();
                hpMax = s.raid.hpMax();
            } else if (s.egg != null && s.egg.isAlive()) {
                state = "EGG";
                tier = s.egg.tier() != null ? s.egg.tier().id : null;
                hatchesAt = now + s.egg.hatchSeconds();
            } else {
                // An idle point reports its stored next-spawn time, which may already be in the
                // past if the cap is holding it back.
                nextSpawnAt = s.nextSpawnEpoch;
            }
            out.add(new Status(p.name(), p.world(), p.x(), p.y(), p.z(), state, tier, species,
                    hatchesAt, endsAt, nextSpawnAt, participants, hpRemaining, hpMax));
        }
        return out;
    }

    /** Look one up by the name it was created under (case-insensitive). */
    public static Point byName(String name) {
        String wanted = normalise(name);
        for (State s : states) {
            if (normalise(s.point.name()).equals(wanted)) return s.point;
        }
        return null;
    }

    /**
     * Both sides of the comparison go through this: the caller's input AND the
     * stored name, so underscores and spaces match either way.
     */
    private static String normalise(String s) {
        // Both stored names and input go through this, so "Raid_Site " and "raid site" match.
        return s.toLowerCase(java.util.Locale.ROOT).replace('_', ' ').trim();
    }

    public static List<String> names() {
        return states.stream().map(s -> s.point.name()).toList();
    }

    // ------------------------------- lifecycle -------------------------------

    public static void onServerStarted(MinecraftServer server) {
        for (State s : states) {
            class_3218 level = levelFor(server, s.point.world());
            if (level == null) {
                PokeRaids.LOGGER.warn("[PokeRaids] spawn point '{}' names a world that does not exist ({}) - it will not run",
                        s.point.name(), s.point.world());
                continue;
            }
            // Zero or less means no time was saved, from a missing nextSpawnEpoch or a trigger,
            // and the point gets a fresh interval. Points whose world is missing are skipped and
            // keep their stored time.
            if (s.nextSpawnEpoch <= 0) {
                s.nextSpawnEpoch = now() + rollInterval();
            }
        }
        running = true;
        if (enabled) {
            PokeRaids.LOGGER.info("[PokeRaids] {} spawn point(s) armed", states.size());
        }
    }

    /**
     * Capture any egg still standing, for saving. Points whose egg has already
     * hatched or gone are skipped.
     */
    public static void rememberEggs() {
        long now = now();
        for (State s : states) {
            // Only a live egg with a known tier is captured. Its hatch time becomes absolute so
            // the countdown carries across the restart.
            if (s.egg == null || !s.egg.isAlive() || s.egg.tier() == null) continue;
            s.savedEggTier = s.egg.tier().id;
            s.savedEggHatchEpoch = now + s.egg.hatchSeconds();
        }
    }

    public static void onServerStopping() {
        running = false;
        for (State s : states) {
            if (s.egg != null) {
                // The egg entity is removed here; rememberEggs is what lets it come back. The raid
                // reference stays so that its state can still be read after this.
                s.egg.discard();
                s.egg = null;
            }
            releaseChunk(s);
            // s.raid is left alone on purpose.
        }
    }

    private static class_3218 levelFor(MinecraftServer server, String id) {
        try {
            return server.method_3847(
                    net.minecraft.class_5321.method_29179(
                            net.minecraft.class_7924.field_41223,
                            net.minecraft.class_2960.method_60654(id)));
        } catch (Exception bad) {
            return null;
        }
    }

    // --------------------------------- timing ---------------------------------

    private static long now() { return System.currentTimeMillis() / 1000L; }

    private static int rollInterval() {
        int lo = Math.min(minIntervalSeconds, maxIntervalSeconds);
        int hi = Math.max(minIntervalSeconds, maxIntervalSeconds);
        // Bounds given in the wrong order are swapped, and equal bounds give that fixed value.
        // nextInt's upper bound is exclusive, so hi + 1 makes both ends reachable, for example
        // 3600 to 10800 inclusive.
        if (lo >= hi) return lo;
        return ThreadLocalRandom.current().nextInt(lo, hi + 1);
    }

    /** Advances every point: restores, cooldowns and new eggs. */
    public static void tick(MinecraftServer server) {
        if (!enabled || states.isEmpty()) return;
        // Nothing advances while disabled, including a point set due by trigger; it stays due
        // until spawning is enabled.
        long now = now();

        // How many points are tied up right now, standing egg OR live raid. The
        // cap guards RAIDS THAT CAN HAPPEN, not eggs that can exist, so a slot
        // is taken the moment one is committed to rather than once it exists.
        int live = 0;
        for (State s : states) {
            // Reserved points count toward the cap as well: one waiting to learn whether its raid
            // survived, or one holding a saved egg not yet stood back up. Otherwise a restart
            // could let new eggs take every slot before those come back.
            if (s.restorePending || s.savedEggTier > 0
                    || (s.egg != null && s.egg.isAlive())
                    || (s.raid != null && !s.raid.isEnded())) live++;
        }

        for (State s : states) {
            // A raid was here when the game closed. While we cannot tell whether
            // it is still happening the point doesn't roll for a new egg: that
            // would put a second raid on top of one a player is fighting.
            if (s.restorePending) continue;

            // An egg stood here when the game closed. Put it back, and do not
            // roll a fresh one beside it.
            if (s.savedEggTier > 0) {
                // A saved egg is only restored onto an empty point. Anything standing there
                // already counts as the restore and clears the record.
                if (s.egg == null && s.raid == null) {
                    restoreEgg(server, s);
                } else {
                    // Something already stands here, so there is no longer
                    // anything to restore; drop the saved record or it would
                    // duplicate the live one next save.
                    s.savedEggTier = 0;
                }
                // The point does nothing else this tick. Once savedEggTier is cleared, the next
                // tick handles it normally.
                continue;
            }

            // The egg is gone.
            if (s.egg != null && !s.egg.isAlive()) {
                // An egg that is gone with a raid set means it hatched, since onHatched set the
                // raid first. The cooldown then waits for the raid branch instead of starting
                // here.
                s.egg = null;
                if (s.raid == null) {
                    releaseChunk(s);
                    s.nextSpawnEpoch = now + rollInterval();
                }
                continue;
            }

            if (s.raid != null) {
                // Still in progress - nothing to do but keep waiting.
                if (!s.raid.isEnded()) continue;
                // Ended, in any direction. The site cools down rather than
                // running the roll below, which would drop a fresh egg at a site
                // a player just stood in.
                s.raid = null;
                releaseChunk(s);
                s.nextSpawnEpoch = now + rollInterval();
                continue;
            }

            // Nothing here and nothing standing here.
            if (s.egg == null && now >= s.nextSpawnEpoch) {
                // A cap of zero or less means no limit. At the cap, the point keeps its place and
                // asks again in 60 seconds instead of rolling a whole new interval.
                if (maxConcurrent > 0 && live >= maxConcurrent) {
                    // The spawn is due but held back by the cap. A raid ending
                    // or an egg being opened frees a slot, so try again soon
                    // rather than a whole new cycle later.
                    s.nextSpawnEpoch = now + 60;
                    continue;
                }
                // The count goes up at once, so later points in this same pass see the slot as
                // taken and the cap holds within a single tick.
                if (spawn(server, s)) live++;
            }
        }
    }

    /**
     * Stand an egg back up where this point kept one. It hatches on what time
     * it has left rather than a fresh hatch timer, and the egg names its point,
     * so when it opens it adopts back into this same point.
     */
    private static void restoreEgg(MinecraftServer server, State s) {
        int tierId = s.savedEggTier;
        long hatchAt = s.savedEggHatchEpoch;
        s.savedEggTier = 0;
        s.savedEggHatchEpoch = 0L;

        class_3218 level = levelFor(server, s.point.world());
        RaidTier tier = RaidTier.byId(tierId);
        // If byId hands back a tier with a different id, the saved tier is treated as unknown. The
        // egg is dropped and its record is already cleared, so the point goes back to its timer.
        if (level == null || tier.id != tierId || PokeRaidsConfigBridge.poolEmpty(tier)) {
            return;
        }
        // Keep at least a few seconds, so a point saved through a late shutdown
        // doesn't pop its egg open the instant it is restored.
        int seconds = (int) Math.max(5L, hatchAt - now());
        holdChunk(level, s);
        RaidEgg egg = new RaidEgg(level, s.point.pos(), tier, s.point.size(),
                seconds * 20, s.point.size(), s.point.name());
        RaidManager.get().addEgg(egg);
        s.egg = egg;
        // Not announced.
        PokeRaids.LOGGER.info("[PokeRaids] spawn point '{}' restored its tier-{} egg (hatches in {}s)",
                s.point.name(), tier.id, seconds);
    }

    /** Produce one egg for this point. Returns false if nothing could be made. */
    private static boolean spawn(MinecraftServer server, State s) {
        class_3218 level = levelFor(server, s.point.world());
        if (level == null) {
            // The world vanished since boot; park this point on a fresh cooldown
            // so a broken entry cannot wake the set up every single tick.
            s.nextSpawnEpoch = now() + rollInterval();
            return false;
        }

        // Weighted roll across the tiers that actually have a pool behind them.
        int total = 0;
        for (Map.Entry<Integer, Integer> e : s.point.tiers().entrySet()) {
            RaidTier t = RaidTier.byId(e.getKey());
            // Negative weights count as zero, and tiers with an empty pool or unknown id are
            // skipped. The pick loop below skips exactly the same entries, so its running total
            // matches this sum.
            if (t != null && !PokeRaidsConfigBridge.poolEmpty(t)) total += Math.max(0, e.getValue());
        }
        if (total <= 0) {
            PokeRaids.LOGGER.warn("[PokeRaids] spawn point '{}' has no tier with a populated pool - add species with /pokeraid pool <tier> add <pokemon>",
                    s.point.name());
            s.nextSpawnEpoch = now() + rollInterval();
            return false;
        }
        // For weights {5:1, 6:3}, total is 4. A pick of 0 lands on tier 5 and picks 1 to 3 land on
        // tier 6, which matches the weights in LinkedHashMap order.
        int pick = ThreadLocalRandom.current().nextInt(total);
        RaidTier tier = null;
        for (Map.Entry<Integer, Integer> e : s.point.tiers().entrySet()) {
            RaidTier t = RaidTier.byId(e.getKey());
            if (t == null || PokeRaidsConfigBridge.poolEmpty(t)) continue;
            pick -= Math.max(0, e.getValue());
            if (pick < 0) { tier = t; break; }
        }
        // Reached only if the two loops disagree about the tiers. Parking on a cooldown stops it
        // from retrying every tick.
        if (tier == null) {
            s.nextSpawnEpoch = now() + rollInterval();
            return false;
        }

        holdChunk(level, s);
        RaidEgg egg = new RaidEgg(level, s.point.pos(), tier, s.point.size(),
                hatchSeconds * 20, s.point.size(), s.point.name());
        RaidManager.get().addEgg(egg);
        s.egg = egg;

        if (broadcastSpawn) {
            announce(server, level, spawnMessage
                    .replace("{name}", s.point.name())
                    .replace("{stars}", tier.stars)
                    .replace("{time}", describeSeconds(hatchSeconds)));
        }
        PokeRaids.LOGGER.info("[PokeRaids] spawn point '{}' produced a tier-{} egg", s.point.name(), tier.id);
        return true;
    }

    // ------------------------------- restoration ------------------------------

    /**
     * Note that a raid was mid-flight over this exact site when the restart
     * hit. Returns true when a point matched.
     *
     * <p>Matched by position rather than by name, so a site renamed over a
     * restart still lines up.
     */
    public static boolean markRestorePending(String world, net.minecraft.class_243 pos) {
        State s = at(world, pos);
        if (s == null) return false;
        s.restorePending = true;
        return true;
    }

    /** The raid at this point is still running; attach it again. */
    public static void adopt(String world, net.minecraft.class_243 pos, Raid raid) {
        State s = at(world, pos);
        if (s == null) return;
        s.raid = raid;
        s.restorePending = false;
    }

    /**
     * The raid did not survive the restart, so it is over. Put the point on an
     * ordinary cooldown instead of leaving it stuck waiting.
     */
    public static void abandonRestore(String world, net.minecraft.class_243 pos) {
        State s = at(world, pos);
        if (s == null) return;
        s.restorePending = false;
        s.raid = null;
        s.nextSpawnEpoch = now() + rollInterval();
    }

    private static State at(String world, net.minecraft.class_243 pos) {
        for (State s : states) {
            // A point matches when method_1025 between its position and the given one is under
            // 4.0, in the same world. The first match in list order wins.
            if (s.point.world().equals(world) && s.point.pos().method_1025(pos) < 4.0) return s;
        }
        return null;
    }

    // --------------------------------- hooks ----------------------------------

    /**
     * A hatch at {@code pos}. {@code raid} may be null, in which case the
     * species id is shown instead.
     */
    public static void onHatched(MinecraftServer server, class_3218 level,
                                 net.minecraft.class_243 pos, RaidTier tier, String species, Raid raid) {
        for (State s : states) {
            // This matches by position within the hatching world. The first point within range
            // takes the raid.
            if (levelFor(server, s.point.world()) == level && s.point.pos().method_1025(pos) < 4.0) {
                // A null raid is stored as null, so the egg-gone branch in tick starts the
                // cooldown on the next pass.
                s.raid = raid; // cooldown waits until this raid is over
                if (!broadcastHatch) return;
                String name = raid != null ? raid.speciesName : prettySpecies(species);
                announce(server, level, hatchMessage
                        .replace("{name}", s.point.name())
                        .replace("{species}", name));
                return;
            }
        }
    }

    private static void announce(MinecraftServer server, class_3218 level, String message) {
        // Every '&' becomes the section sign, so colour codes work. An '&' inside a point name is
        // converted too.
        net.minecraft.class_2561 text = net.minecraft.class_2561.method_43470(message.replace('&', '\u00A7'));
        // Server-wide sends the message to every player; otherwise only the players in the point's
        // own world get it.
        if (broadcastServerWide) {
            server.method_3760().method_43514(text, false);
            return;
        }
        level.method_18456().forEach((p) -> p.method_43496(text));
    }

    // --------------------------------- chunks ---------------------------------

    private static void holdChunk(class_3218 level, State s) {
        if (!forceLoadChunks) return;
        net.minecraft.class_1923 cp = new net.minecraft.class_1923(net.minecraft.class_2338.method_49638(s.point.pos()));
        // The chunk is only forced, and chunkForced only set, when it was not already forced.
        // releaseChunk then never unforces a chunk that something else was holding.
        if (!level.method_17984().contains(cp.method_8324())) {
            level.method_17988(cp.field_9181, cp.field_9180, true);
            s.chunkForced = true;
        }
    }

    private static void releaseChunk(State s) {
        if (!s.chunkForced) return;
        // The flag is cleared before the server and world checks, so a release that cannot reach
        // the world is not tried again.
        s.chunkForced = false;
        MinecraftServer server = PokeRaids.server();
        if (server == null) return;
        class_3218 level = levelFor(server, s.point.world());
        if (level != null) {
            net.minecraft.class_1923 cp = new net.minecraft.class_1923(net.minecraft.class_2338.method_49638(s.point.pos()));
            level.method_17988(cp.field_9181, cp.field_9180, false);
        }
    }

    // -------------------------------- formatting ------------------------------

    private static String prettySpecies(String id) {
        // The namespace before ':' is dropped and each word is capitalised, so "mod:iron_hands"
        // becomes "Iron Hands".
        String path = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
        StringBuilder sb = new StringBuilder();
        for (String word : path.split("[_-]")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    /** "30 minutes" / "3 hours" for a number of seconds, rounding whole units only. */
    public static String describeSeconds(int seconds) {
        // Whole hours only. 7200 gives "2 hours", 5400 gives "90 minutes", 90 truncates to "1
        // minute", and 59 gives "59 seconds".
        if (seconds >= 3600 && seconds % 3600 == 0) {
            int h = seconds / 3600;
            return h + (h == 1 ? " hour" : " hours");
        }
        if (seconds >= 60) {
            int m = seconds / 60;
            return m + (m == 1 ? " minute" : " minutes");
        }
        return seconds + " seconds";
    }

    // ----------------------------------- crud ---------------------------------

    public static void add(Point point) {
        State s = new State();
        s.point = point;
        s.nextSpawnEpoch = now() + rollInterval();
        states.add(s);
    }

    public static Point remove(int index) {
        // Indices are list positions, so removing one shifts every later point down by one.
        if (index < 0 || index >= states.size()) return null;
        State s = states.remove(index);
        // The chunk is released only if this point forced it.
        if (s.egg != null) s.egg.discard();
        releaseChunk(s);
        return s.point;
    }

    /**
     * Smash the egg standing at a named point.
     *
     * <p>Unlike {@link #remove}, the point keeps standing and re-arms on a
     * fresh cooldown, the same way an egg that hatches into no raid does.
     */
    public static boolean cancelEgg(String name) {
        String wanted = normalise(name);
        for (State s : states) {
            // Only a live egg is cancelled. A point with a raid running, or with nothing standing,
            // gives false.
            if (!normalise(s.point.name()).equals(wanted) || s.egg == null || !s.egg.isAlive()) continue;
            s.egg.discard();
            RaidManager.get().removeEgg(s.egg);
            s.egg = null;
            releaseChunk(s);
            // Back on the rotation, same as an egg that left no boss.
            s.nextSpawnEpoch = now() + rollInterval();
            return true;
        }
        return false;
    }

    public static boolean trigger(int index) {
        if (index < 0 || index >= states.size()) return false;
        // Due immediately; the tick rolls the egg, so frequency/enabled/cap still apply.
        states.get(index).nextSpawnEpoch = 0L;
        return true;
    }

    /**
     * Stand an egg up at once, ignoring the timer, the concurrency cap, and
     * anything already standing.
     *
     * <p>{@code forcedTier} and {@code forcedSecs} take the configured values
     * when null / non-positive, so the bare call behaves like the roll.
     *
     * @return a human line describing what stood up, or null when it could not
     *         (unknown point, server or world not available, or no tier with a
     *         pool behind it).
     */
    public static String triggerForced(int index, RaidTier forcedTier, int forcedSecs) {
        if (index < 0 || index >= states.size()) return null;
        State s = states.get(index);
        MinecraftServer server = PokeRaids.server();
        if (server == null) return null; // not running

        // Take anything already here back, so no site ever holds two eggs.
        if (s.egg != null && s.egg.isAlive()) {
            s.egg.discard();
            RaidManager.get().removeEgg(s.egg);
            s.egg = null;
            releaseChunk(s);
        }

        class_3218 level = levelFor(server, s.point.world());
        if (level == null) return null;

        // No tier asked for? Roll one by weight, the same draw spawn() makes.
        RaidTier chosen = forcedTier;
        if (chosen == null) {
            int total = 0;
            for (Map.Entry<Integer, Integer> e : s.point.tiers().entrySet()) {
                RaidTier t = RaidTier.byId(e.getKey());
                if (t != null && !PokeRaidsConfigBridge.poolEmpty(t)) total += Math.max(0, e.getValue());
            }
            if (total <= 0) return null; // no tier weighted and populated
            int pick = ThreadLocalRandom.current().nextInt(total);
            for (Map.Entry<Integer, Integer> e : s.point.tiers().entrySet()) {
                RaidTier t = RaidTier.byId(e.getKey());
                if (t == null || PokeRaidsConfigBridge.poolEmpty(t)) continue;
                pick -= Math.max(0, e.getValue());
                if (pick < 0) { chosen = t; break; }
            }
            if (chosen == null) return null;
        }

        // A zero or negative value falls back to the configured hatch time.
        int secs = forcedSecs > 0 ? forcedSecs : hatchSeconds;
        holdChunk(level, s);
        RaidEgg egg = new RaidEgg(level, s.point.pos(), chosen, s.point.size(),
                secs * 20, s.point.size(), s.point.name());
        RaidManager.get().addEgg(egg);
        s.egg = egg;

        // Announce the same as a scheduled spawn.
        if (broadcastSpawn) {
            announce(server, level, spawnMessage
                    .replace("{name}", s.point.name())
                    .replace("{stars}", chosen.stars)
                    .replace("{time}", describeSeconds(secs)));
        }
        PokeRaids.LOGGER.info("[PokeRaids] forced spawn at '{}': tier-{} egg, {} hatch",
                s.point.name(), chosen.id, describeSeconds(secs));
        return chosen.stars + " egg at " + s.point.name() + ", hatches in " + describeSeconds(secs);
    }

    /** One line per point for the command's list view, live state included. */
    public static List<String> describe() {
        List<String> out = new ArrayList<>();
        long now = now();
        for (int i = 0; i < states.size(); i++) {
            State s = states.get(i);
            String when;
            if (s.egg != null && s.egg.isAlive()) {
                when = "egg standing (" + describeSeconds(s.egg.hatchSeconds()) + " to hatch)";
            } else if (s.raid != null && !s.raid.isEnded()) {
                when = "raid in progress";
            } else {
                // A spawn that is overdue shows as 0 seconds and is never negative.
                when = "next in " + describeSeconds((int) Math.max(0, s.nextSpawnEpoch - now));
            }
            out.add(String.format("  [%d] %s  %s  %.0f %.0f %.0f  tiers=%s  %s",
                    i, s.point.name(), s.point.world(), s.point.x(), s.point.y(), s.point.z(),
                    s.point.tiersText(), when));
        }
        return out;
    }

    // --------------------------------- io ------------------------------------

    public static void load(JsonObject root) {
        List<State> old = new ArrayList<>(states);
        states.clear();
        // enabled defaults to false when absent, while the flags below default to true.
        enabled = root.has("enabled") && root.get("enabled").getAsBoolean();
        hatchSeconds = getInt(root, "hatchSeconds", hatchSeconds);
        minIntervalSeconds = getInt(root, "minIntervalSeconds", minIntervalSeconds);
        maxIntervalSeconds = getInt(root, "maxIntervalSeconds", maxIntervalSeconds);
        maxConcurrent = getInt(root, "maxConcurrent", maxConcurrent);
        forceLoadChunks = !root.has("forceLoadChunks") || root.get("forceLoadChunks").getAsBoolean();
        broadcastSpawn = !root.has("broadcastSpawn") || root.get("broadcastSpawn").getAsBoolean();
        broadcastHatch = !root.has("broadcastHatch") || root.get("broadcastHatch").getAsBoolean();
        broadcastServerWide = !root.has("broadcastServerWide") || root.get("broadcastServerWide").getAsBoolean();
        if (root.has("spawnMessage")) spawnMessage = root.get("spawnMessage").getAsString();
        if (root.has("hatchMessage")) hatchMessage = root.get("hatchMessage").getAsString();

        for (JsonElement element : root.has("points") ? root.getAsJsonArray("points") : new JsonArray()) {
            JsonObject o = element.getAsJsonObject();
            Map<Integer, Integer> tiers = new LinkedHashMap<>();
            if (o.has("tiers") && o.get("tiers").isJsonArray()) {
                // Hand-written configs are allowed to say just [6,7] for the common case.
                for (JsonElement t : o.getAsJsonArray("tiers")) tiers.put(t.getAsInt(), 1);
            } else if (o.has("tiers")) {
                JsonObject w = o.getAsJsonObject("tiers");
                // Object keys must parse as integers; any other key makes parseInt throw.
                for (String k : w.keySet()) tiers.put(Integer.parseInt(k), w.get(k).getAsInt());
            }
            State s = new State();
            s.point = new Point(
                    o.has("name") ? o.get("name").getAsString() : "Raid Site",
                    o.has("world") ? o.get("world").getAsString() : "minecraft:overworld",
                    o.get("x").getAsDouble(), o.get("y").getAsDouble(), o.get("z").getAsDouble(),
                    tiers,
                    o.has("size") ? o.get("size").getAsInt() : 3);
            // A missing time loads as 0, which onServerStarted replaces with a fresh interval.
            s.nextSpawnEpoch = o.has("nextSpawnEpoch") ? o.get("nextSpawnEpoch").getAsLong() : 0L;
            // A standing egg to bring back, only taken while the server is not
            // yet running; the tick restores it later.
            if (!running && o.has("eggTier")) {
                s.savedEggTier = o.get("eggTier").getAsInt();
                s.savedEggHatchEpoch = o.has("eggHatchEpoch") ? o.get("eggHatchEpoch").getAsLong() : 0L;
            }
            if (running) {
                for (State prev : old) {
                    if (prev.point.world().equals(s.point.world())
                            && prev.point.pos().method_1025(s.point.pos()) < 4.0) {
                        s.egg = prev.egg;
                        s.raid = prev.raid;
                        s.chunkForced = prev.chunkForced;
                        s.restorePending = prev.restorePending;
                        s.savedEggTier = prev.savedEggTier;
                        s.savedEggHatchEpoch = prev.savedEggHatchEpoch;
                        old.remove(prev);
                        break;
                    }
                }
            }
            states.add(s);
        }
        if (running) {
            for (State prev : old) {
                if (prev.egg != null) {
                    prev.egg.discard();
                    RaidManager.get().removeEgg(prev.egg);
                    prev.egg = null;
                }
                releaseChunk(prev);
            }
        }
    }

    public static JsonObject save() {
        JsonObject root = new JsonObject();
        root.addProperty("enabled", enabled);
        root.addProperty("hatchSeconds", hatchSeconds);
        root.addProperty("minIntervalSeconds", minIntervalSeconds);
        root.addProperty("maxIntervalSeconds", maxIntervalSeconds);
        root.addProperty("maxConcurrent", maxConcurrent);
        root.addProperty("forceLoadChunks", forceLoadChunks);
        root.addProperty("broadcastSpawn", broadcastSpawn);
        root.addProperty("broadcastHatch", broadcastHatch);
        root.addProperty("broadcastServerWide", broadcastServerWide);
        root.addProperty("spawnMessage", spawnMessage);
        root.addProperty("hatchMessage", hatchMessage);

        JsonArray arr = new JsonArray();
        for (State s : states) {
            JsonObject o = new JsonObject();
            o.addProperty("name", s.point.name());
            o.addProperty("world", s.point.world());
            o.addProperty("x", s.point.x());
            o.addProperty("y", s.point.y());
            o.addProperty("z", s.point.z());
            JsonObject tiers = new JsonObject();
            // Always written in the weighted object form, even when the file used the array form.
            s.point.tiers().forEach((tier, weight) -> tiers.addProperty(String.valueOf(tier), weight));
            o.add("tiers", tiers);
            o.addProperty("size", s.point.size());
            o.addProperty("nextSpawnEpoch", s.nextSpawnEpoch);
            // Omitted unless an egg is actually saved, so a fresh config and
            // a config that has been running stay shaped the same way.
            if (s.savedEggTier > 0) {
                o.addProperty("eggTier", s.savedEggTier);
                o.addProperty("eggHatchEpoch", s.savedEggHatchEpoch);
            }
            arr.add(o);
        }
        root.add("points", arr);
        return root;
    }

    public static void setEnabled(boolean value) { enabled = value; }

    private static int getInt(JsonObject o, String key, int def) {
        return o.has(key) ? o.get(key).getAsInt() : def;
    }

    /** Empty-pool check for a tier. */
    static final class PokeRaidsConfigBridge {
        static boolean poolEmpty(RaidTier tier) {
            return net.miretix.pokeraids.PokeRaidsConfig.entries(tier).isEmpty();
        }
    }
}
