/*
 * Reads the task ladder bundled in the jar: global settings, plus for every CapStat a list of
 * Ladder.RUNGS rungs, each holding at least one task. parse() builds everything into locals and
 * assigns the static fields only at the end. Because of that, any malformed entry throws, load()
 * logs it, and the previous data stays in place. rung() then maps an IV to its rung through
 * Ladder.rungFor.
 */
package net.miretix.cobblecaps;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The bundled task data, read from /cobblecaps/tasks.json inside the jar; there is no disk
 * override.
 */
public final class TaskConfig {
    private static final String RESOURCE = "/cobblecaps/tasks.json";

    /** One unit of work as read from tasks.json. */
    public record Task(TaskType type, int count, CapStat evYield, int minLevel, boolean noFaint,
                       boolean uniqueSpecies, String blocks, String pokemonType) {}

    /** One rung of a stat's ladder, numbered from 1. */
    public record Rung(int number, List<Task> tasks) {}

    /** Ladder-wide settings; keys missing from the file fall back to defaults. */
    public record Settings(boolean battleTasksRequireSentOut, boolean pvpBattlesCount,
                           String stoneTag, String oreTag, int rideMultiplier) {}

    /**
     * Used until a load succeeds; the same values are the fallbacks for missing settings keys.
     */
    private static Settings settings = new Settings(true, false,
            "#minecraft:base_stone_overworld", "#c:ores", 2);
    /**
     * Empty until a load succeeds, so rung() has no list to index before then.
     */
    private static Map<CapStat, List<Rung>> stats = new EnumMap<>(CapStat.class);

    /**
     * Parses the bundled ladder from the jar. On failure the error is logged and the previously
     * loaded settings and ladder stay in place.
     */
    public static void load() {
        // A missing resource passes null to InputStreamReader, which throws, and the catch below
        // handles it.
        try (InputStream in = TaskConfig.class.getResourceAsStream(RESOURCE);
             Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            parse(JsonParser.parseReader(r).getAsJsonObject());
        } catch (Exception e) {
            CobbleCaps.LOGGER.error("[CobbleCaps] built-in tasks failed to load", e);
        }
    }

    private static void parse(JsonObject root) {
        JsonObject s = root.getAsJsonObject("settings");
        Settings parsedSettings = new Settings(
                bool(s, "battle_tasks_require_trainee_sent_out", true),
                bool(s, "pvp_battles_count", false),
                str(s, "stone_tag", "#minecraft:base_stone_overworld"),
                str(s, "ore_tag", "#c:ores"),
                s != null && s.has("travel_ride_multiplier") ? s.get("travel_ride_multiplier").getAsInt() : 2);

        // Every stat must be present; anything missing rejects the whole file.
        Map<CapStat, List<Rung>> parsedStats = new EnumMap<>(CapStat.class);
        // If "stats" itself is absent, st is null and the has() call throws, which also rejects
        // the file.
        JsonObject st = root.getAsJsonObject("stats");
        for (CapStat stat : CapStat.values()) {
            if (!st.has(stat.key)) {
                throw new IllegalArgumentException("stats." + stat.key + " is missing");
            }
            parsedStats.put(stat, rungs(st.getAsJsonArray(stat.key), "stats." + stat.key));
        }

        // Both fields are swapped together only after every stat parsed, so a bad file never
        // leaves settings and ladders from different files.
        settings = parsedSettings;
        stats = parsedStats;
    }

    private static List<Rung> rungs(JsonArray arr, String where) {
        // Each stat's array must have exactly Ladder.RUNGS entries; anything else rejects the
        // whole file.
        if (arr == null || arr.size() != Ladder.RUNGS) {
            throw new IllegalArgumentException(where + " must have exactly 10 rungs");
        }
        List<Rung> out = new ArrayList<>();
        for (int i = 0; i < arr.size(); i++) {
            JsonObject r = arr.get(i).getAsJsonObject();
            List<Task> tasks = new ArrayList<>();
            for (JsonElement te : r.getAsJsonArray("tasks")) {
                tasks.add(task(te.getAsJsonObject(), where + " rung " + (i + 1)));
            }
            if (tasks.isEmpty()) {
                throw new IllegalArgumentException(where + " rung " + (i + 1) + " has no tasks");
            }
            // Rungs are numbered from 1, so list index i holds rung i+1, and rung() subtracts 1.
            out.add(new Rung(i + 1, Collections.unmodifiableList(tasks)));
        }
        return Collections.unmodifiableList(out);
    }

    private static Task task(JsonObject o, String where) {
        // A missing "type" becomes an empty string, which byKey does not match, so it is reported
        // as unknown.
        TaskType type = TaskType.byKey(str(o, "type", ""));
        if (type == null) {
            throw new IllegalArgumentException(where + ": unknown task type '" + str(o, "type", "") + "'");
        }
        // "count" is required; a missing key makes get() return null and the call throws.
        int count = o.get("count").getAsInt();
        if (count <= 0) {
            throw new IllegalArgumentException(where + ": count must be above 0");
        }
        // A null ev_yield means no EV filter, and describe() then omits the EV clause.
        CapStat ev = null;
        if (o.has("ev_yield")) {
            ev = CapStat.byKey(o.get("ev_yield").getAsString());
            if (ev == null) {
                throw new IllegalArgumentException(where + ": unknown ev_yield '" + o.get("ev_yield").getAsString() + "'");
            }
        }
        // Defaults: min_level 0 (no level requirement), blocks "stone", and pokemon_type
        // lowercased or null when absent.
        return new Task(type, count, ev,
                o.has("min_level") ? o.get("min_level").getAsInt() : 0,
                bool(o, "no_faint", false),
                bool(o, "unique_species", false),
                str(o, "blocks", "stone"),
                o.has("pokemon_type") ? o.get("pokemon_type").getAsString().toLowerCase(Locale.ROOT) : null);
    }

    /**
     * A null object is treated like a missing key, so an absent "settings" section yields all
     * defaults.
     */
    private static boolean bool(JsonObject o, String k, boolean def) {
        return o != null && o.has(k) ? o.get(k).getAsBoolean() : def;
    }

    private static String str(JsonObject o, String k, String def) {
        return o != null && o.has(k) ? o.get(k).getAsString() : def;
    }

    public static Settings settings() {
        return settings;
    }

    /** The rung {@code iv} stands on in this stat. */
    public static Rung rung(CapStat stat, int iv) {
        return stats.get(stat).get(Ladder.rungFor(iv) - 1);
    }

    private TaskConfig() {}
}
