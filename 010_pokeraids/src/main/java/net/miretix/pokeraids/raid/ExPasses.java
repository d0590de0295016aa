package net.miretix.pokeraids.raid;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;
import net.miretix.pokeraids.PokeRaids;

public final class ExPasses {

    /** Length of the trailing window in which wins count. */
    public static final int WINDOW_DAYS = 7;
    /**
     * 7 days * 24 * 60 * 60 * 1000 = 604,800,000 ms. The 24L forces long arithmetic for the rest
     * of the product.
     */
    private static final long WINDOW_MILLIS = WINDOW_DAYS * 24L * 60 * 60 * 1000;

    /** Minimum interval between reminders to a player who is still owed passes. */
    private static final long REMIND_MILLIS = 60_000;

    /** Grace before the first reminder after a player joins. */
    private static final long JOIN_DELAY_MILLIS = 3_000;

    private static final String RECEIVED = "§fYou received an §5EX-Raid Pass§f!";

    private static final class Wins {
        String name;
        final List<Long> times = new ArrayList<>();
    }

    /** A leaderboard row: who, and how many times in the window. */
    public record Winner(UUID uuid, String name, int wins) {}

    /** Outcome of a distribution. */
    public record Handout(int pool, List<String> delivered, List<String> owed) {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE =
            FabricLoader.getInstance().getConfigDir().resolve("pokeraids-ex.json");

    /**
     * Maps are only in memory until save(). Each public entry point calls load() first, so these
     * are filled from disk before use.
     */
    private static final Map<UUID, Wins> WINS = new HashMap<>();
    /** Passes owed but not yet delivered, because the player was offline or the inventory was full. */
    private static final Map<UUID, Integer> OWED = new HashMap<>();
    /**
     * This map is not persisted. Reminder timing starts fresh on each server start and each join.
     */
    private static final Map<UUID, Long> REMINDED = new HashMap<>();
    private static boolean loaded;
    /** Set when the stored file could not be read in full; the file is then left as it is. */
    private static boolean readFailed;

    private ExPasses() {}

    // -- Recording ---------------------------------------------------------

    /**
     * Record a win for this player at the current time, updating the stored name if one is given.
     */
    public static void recordWin(UUID uuid, String name) {
        load();
        Wins w = WINS.computeIfAbsent(uuid, u -> new Wins());
        if (name != null) w.name = name;
        w.times.add(System.currentTimeMillis());
        prune();
        save();
    }

    /** The current trailing-{@value #WINDOW_DAYS}-day leaderboard, most wins first. */
    public static List<Winner> winners() {
        load();
        if (prune()) save();
        List<Winner> out = new ArrayList<>();
        for (Map.Entry<UUID, Wins> e : WINS.entrySet()) {
            var w = e.getValue();
            out.add(new Winner(e.getKey(), w.name == null ? e.getKey().toString() : w.name,
                    w.times.size()));
        }
        // Ties in win count are broken by name. Players with no stored name sort by their UUID
        // string, which winners() puts in the name field.
        out.sort(Comparator.comparingInt(Winner::wins).reversed().thenComparing(Winner::name));
        return out;
    }

    /** Drop wins that have aged out of the window; drop players left with none. */
    private static boolean prune() {
        // The cutoff is measured from the wall clock at each call, so the window slides and wins
        // expire whenever the data is read.
        long cutoff = System.currentTimeMillis() - WINDOW_MILLIS;
        boolean changed = false;
        Iterator<Map.Entry<UUID, Wins>> it = WINS.entrySet().iterator();
        while (it.hasNext()) {
            Wins w = it.next().getValue();
            // A win stamped exactly at the cutoff is kept. Only times strictly older than the
            // window are removed.
            changed |= w.times.removeIf(t -> t < cutoff);
            if (w.times.isEmpty()) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }

    // -- Distributing ------------------------------------------------------

    /**
     * Hand an EX pass to a {@code percent} slice of the trailing-window winners, chosen uniformly.
     *
     * <p>Prize-per-person, not prize-per-win: a player who won nine times is no more likely to be
     * picked than one who won once.
     */
    public static Handout distribute(MinecraftServer server, int percent) {
        List<Winner> pool = new ArrayList<>(winners());
        // Rounds up, so any nonzero percent of a nonempty pool picks at least one winner: 10% of
        // 12 winners gives ceil(1.2) = 2. A percent above 100 would make count exceed the pool
        // size and subList would throw.
        int count = (int) Math.ceil(pool.size() * percent / 100.0);
        // The shuffle happens after winners() sorted the list, so the pick is uniform per player
        // and ignores leaderboard order.
        Collections.shuffle(pool, ThreadLocalRandom.current());

        List<String> delivered = new ArrayList<>();
        List<String> owed = new ArrayList<>();
        for (Winner winner : pool.subList(0, count)) {

            class_3222 online = server.method_3760().method_14602(winner.uuid());

            if (online != null && give(online)) {
                delivered.add(winner.name());
            } else {
                // A pass that is not delivered is owed, whether the player was offline or the
                // inventory was full. The reminder below goes out only when the player is online.
                OWED.merge(winner.uuid(), 1, Integer::sum);
                owed.add(winner.name());
                if (online != null) remind(online);
            }
        }
        // Wins are unchanged here and owed counts only grow when someone misses a pass, so the
        // file is rewritten only in that case.
        if (!owed.isEmpty()) save();
        PokeRaids.LOGGER.info("[PokeRaids] EX passes: {}% of {} winners -> delivered {}, owed {}",
                percent, pool.size(), delivered, owed);
        return new Handout(pool.size(), delivered, owed);
    }

    /** @return true if the pass was put in the inventory; false if it did not fit */
    private static boolean give(class_3222 player) {
        class_1799 pass = new class_1799(RaidPass.EX.item());
        if (!player.method_31548().method_7394(pass)) return false;
        player.method_43496(class_2561.method_43470(RECEIVED));
        return true;
    }

    // -- Pending delivery --------------------------------------------------

    /** Passes waiting on this player - zero for anyone with nothing owed. */
    public static int owed(UUID uuid) {
        load();
        return OWED.getOrDefault(uuid, 0);
    }

    /**
     * Claim every pass waiting on {@code player}, for as many as their inventory can hold.
     *
     * <p>Partial delivery is possible; the remainder stays owed and the player is told.
     *
     * @return how many passes were delivered by this call
     */
    public static int claim(class_3222 player) {
        load();
        UUID uuid = player.method_5667();
        int owed = OWED.getOrDefault(uuid, 0);

        if (owed == 0) {
            player.method_43496(class_2561.method_43470("§7You have no EX-Raid Passes waiting."));
            return 0;
        }

        int given = 0;
        while (given < owed && give(player)) given++;

        // The reminder timer is cleared only when everything was delivered. A partial claim keeps
        // the player in the reminder cycle.
        if (given == owed) {
            OWED.remove(uuid);
            REMINDED.remove(uuid);
        } else {
            OWED.put(uuid, owed - given);
            player.method_43496(class_2561.method_43470("§cYour inventory is full. §fMake room and claim again"
                    + " to receive your " + passes(owed - given) + "."));
        }
        // Saving only when given > 0 is enough, because when nothing fit the owed count is written
        // back unchanged.
        if (given > 0) save();
        return given;
    }

    /** At join, make sure an owed player hears about it within a few seconds, not a full interval. */
    public static void onJoin(class_3222 player) {
        if (owed(player.method_5667()) > 0) {

            // A reminder fires REMIND_MILLIS after the stored time; backdate it so it lands after the grace.
            REMINDED.put(player.method_5667(),
                    System.currentTimeMillis() - REMIND_MILLIS + JOIN_DELAY_MILLIS);
        }
    }

    public static void onLeave(class_3222 player) {
        // Removing the entry means that if onJoin finds nothing owed later, the next tick can
        // remind at once once a pass becomes owed.
        REMINDED.remove(player.method_5667());
    }

    /**
     * Every 20 ticks, reminds each online player still owed passes who has not been reminded
     * within {@link #REMIND_MILLIS}.
     */
    public static void tick(MinecraftServer server) {
        // Runs once every 20 ticks. Reminder timing still comes from the wall clock, not from
        // ticks.
        if (server.method_3780() % 20 != 0) return;
        load();
        // load() comes before the empty check, so passes owed from an earlier run are seen on the
        // first qualifying tick.
        if (OWED.isEmpty()) return;

        long now = System.currentTimeMillis();
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            if (!OWED.containsKey(uuid)) continue;
            Long last = REMINDED.get(uuid);
            if (last != null && now - last < REMIND_MILLIS) continue;
            remind(player);
        }
    }

    /**
     * Tells the player how many passes are waiting, followed by a clickable button that runs the
     * claim command.
     */
    private static void remind(class_3222 player) {
        // The stamp is taken before the message is sent. tick() measures REMIND_MILLIS from this
        // moment.
        REMINDED.put(player.method_5667(), System.currentTimeMillis());

        int owed = owed(player.method_5667());
        player.method_43496(class_2561.method_43470("§fYou have " + (owed == 1 ? "an " : owed + " ")
                + "§5EX-Raid Pass" + (owed == 1 ? "" : "es") + " §fwaiting to be claimed."));

        // Blank line before the button.
        player.method_43496(class_2561.method_43470(" "));

        class_5250 button = class_2561.method_43470("§6§l[ CLAIM ]")
                .method_27694(style -> style
                        .method_10958(new class_2558(class_2558.class_2559.field_11750, "/raidclaim"))
                        .method_10949(new class_2568(class_2568.class_5247.field_24342,
                                class_2561.method_43470("§eClick to claim your EX-Raid Pass"))));
        player.method_43496(button);
    }

    private static String passes(int n) {
        return n == 1 ? "§5EX-Raid Pass§f" : n + " §5EX-Raid Passes§f";
    }

    // -- Persistence -------------------------------------------------------

    private static void load() {
        // The flag is set before reading, so a corrupt or unreadable file is tried once only, and
        // the maps start empty for the rest of the run.
        if (loaded) return;
        loaded = true;
        try {
            if (!Files.exists(FILE)) return;

            try (Reader r = Files.newBufferedReader(FILE)) {

                JsonObject root = GSON.fromJson(r, JsonObject.class);
                if (root == null) return;

                JsonObject wins = root.getAsJsonObject("wins");
                if (wins != null) {
                    for (String key : wins.keySet()) {
                        UUID uuid = parse(key);
                        if (uuid == null) continue;

                        // An entry that is not an object, or that has no "times" array, throws
                        // here. That aborts the rest of the load, and the catch below logs it and
                        // keeps the file from being overwritten for the rest of the run.
                        JsonObject entry = wins.getAsJsonObject(key);

                        Wins w = new Wins();
                        w.name = entry.has("name") ? entry.get("name").getAsString() : null;

                        for (JsonElement t : entry.getAsJsonArray("times")) {
                            w.times.add(t.getAsLong());
                        }
                        WINS.put(uuid, w);
                    }
                }

                JsonObject owed = root.getAsJsonObject("owed");
                if (owed != null) {
                    for (String key : owed.keySet()) {
                        UUID uuid = parse(key);
                        int n = owed.get(key).getAsInt();
                        // Bad UUIDs and counts of zero or less are skipped, so OWED never holds a
                        // non-positive count and owed() > 0 means something is truly owed.
                        if (uuid != null && n > 0) {
                            OWED.put(uuid, n);
                        }
                    }
                }
            }
        } catch (Exception e) {
            readFailed = true;
            PokeRaids.LOGGER.error("[PokeRaids] could not read " + FILE, e);
        }
    }

    private static UUID parse(String key) {
        try {
            return UUID.fromString(key);
        } catch (IllegalArgumentException bad) {
            PokeRaids.LOGGER.warn("[PokeRaids] skipping bad uuid in EX pass file: {}", key);
        }
        return null;
    }

    /**
     * The whole file is rebuilt from the in-memory maps. Callers must run load() first, or the
     * on-disk data would be overwritten with empty maps.
     */
    private static void save() {
        if (readFailed) return;
        try {
            JsonObject wins = new JsonObject();
            for (Map.Entry<UUID, Wins> e : WINS.entrySet()) {
                JsonObject entry = new JsonObject();
                if (e.getValue().name != null) entry.addProperty("name", e.getValue().name);

                JsonArray times = new JsonArray();
                e.getValue().times.forEach(times::add);
                entry.add("times", times);

                wins.add(e.getKey().toString(), entry);
            }

            JsonObject owed = new JsonObject();
            for (Map.Entry<UUID, Integer> e : OWED.entrySet()) {
                owed.addProperty(e.getKey().toString(), e.getValue());
            }

            JsonObject root = new JsonObject();
            root.add("wins", wins);
            root.add("owed", owed);

            Files.createDirectories(FILE.getParent());

            // newBufferedWriter truncates the file first, so a failure partway through the write
            // can leave the file incomplete.
            try (Writer w = Files.newBufferedWriter(FILE)) {
                GSON.toJson(root, w);
            }
        } catch (Exception e) {
            PokeRaids.LOGGER.error("[PokeRaids] could not write " + FILE, e);
        }
    }
}
