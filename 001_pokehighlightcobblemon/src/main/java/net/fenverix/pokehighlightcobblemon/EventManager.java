package net.fenverix.pokehighlightcobblemon;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Loads/saves config/pokehighlight_events.json and answers "which highlights are in
 * effect right now". The spawnChance value is stored as a "num/den" string.
 */
public final class EventManager {
    private static final Gson GSON =
        new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final Path FILE =
        FabricLoader.getInstance().getConfigDir().resolve("pokehighlight_events.json");

    public static final List<Event> events = new ArrayList<>();

    /**
     * True when the events file existed but could not be read. While set, save()
     * refuses to write: the events list in memory may be empty (or stale), and
     * writing it would silently erase the whole file. Cleared on the next
     * successful load().
     */
    private static volatile boolean loadFailed = false;

    /**
     * Load events from disk.
     *
     * <p>A single malformed entry is skipped with a warning rather than aborting
     * the whole load. If the file itself is not valid JSON at all, the
     * loaded-so-far list is discarded and {@link #loadFailed} is set, which makes
     * {@code save()} refuse to overwrite the file.
     */
    public static void load() {
        try {
            // A missing file starts empty, clears any earlier failure flag and writes an empty
            // events file.
            if (Files.notExists(FILE)) {
                events.clear();
                loadFailed = false;
                save();
                return;
            }

            // Entries go into a separate list first, so the live list changes only once the whole
            // file has been read.
            List<Event> loaded = new ArrayList<>();
            int skipped = 0;
            try (Reader r = Files.newBufferedReader(FILE)) {
                // An empty file gives null here and loads as zero events rather than counting as a
                // failure.
                JsonObject root = GSON.fromJson(r, JsonObject.class);
                if (root != null && root.has("events")) {
                    for (JsonElement el : root.getAsJsonArray("events")) {
                        try {
                            // A missing name, start or end makes this entry throw and get skipped,
                            // while the entries around it still load.
                            loaded.add(readEvent(el.getAsJsonObject()));
                        } catch (Exception e) {
                            skipped++;
                            PokeHighlightCobblemon.LOGGER.warn(
                                "[PokeHighlight] skipping an unreadable event in {}: {}",
                                FILE, e.toString());
                        }
                    }
                }
            }

            // This is reached only after the file was read completely, so replacing the list here
            // cannot lose data to a half-read file.
            events.clear();
            events.addAll(loaded);
            loadFailed = false;
            if (skipped > 0) {
                PokeHighlightCobblemon.LOGGER.warn(
                    "[PokeHighlight] loaded {} event(s), skipped {} unreadable one(s)",
                    events.size(), skipped);
            } else {
                PokeHighlightCobblemon.LOGGER.info(
                    "[PokeHighlight] loaded {} event(s)", events.size());
            }
        } catch (Exception e) {
            // The file exists but could not be read at all (bad JSON, I/O error).
            // Keep whatever was already in memory and block save() so that file
            // is never overwritten.
            loadFailed = true;
            PokeHighlightCobblemon.LOGGER.error(
                "[PokeHighlight] failed to load events from " + FILE
                    + " - keeping the events already in memory and refusing "
                    + "to overwrite the file. Fix the JSON and run /pokehighlight reload.",
                e);
        }
    }

    private static Event readEvent(JsonObject o) {
        Event ev = new Event();
        ev.name = o.get("name").getAsString();
        ev.start = o.get("start").getAsString();
        ev.end = o.get("end").getAsString();
        // A missing override falls back to "auto", the same as the field default.
        ev.override = o.has("override") ? o.get("override").getAsString() : "auto";
        if (o.has("pokemon")) {
            for (JsonElement pe : o.getAsJsonArray("pokemon")) {
                JsonObject po = pe.getAsJsonObject();
                String sp = po.get("species").getAsString();
                String chance = po.has("spawnChance")
                    ? po.get("spawnChance").getAsString() : "0/1";
                int shiny = po.has("shinyChanceOneIn") ? po.get("shinyChanceOneIn").getAsInt() : 0;
                ev.pokemon.add(HighlightEntry.parse(sp, chance, shiny));
            }
        }
        // Dates are parsed here so that invalid ones are logged once, at load time.
        ev.parseDates();
        return ev;
    }

    /**
     * Save events to disk.
     *
     * <p>Refuses to run while {@link #loadFailed} is set, since the in-memory
     * list may be empty or incomplete after a failed load.
     */
    public static void save() {
        if (loadFailed) {
            PokeHighlightCobblemon.LOGGER.error(
                "[PokeHighlight] not saving events - {} could not be read, so "
                    + "writing would destroy it", FILE);
            return;
        }
        try {
            JsonObject root = new JsonObject();
            JsonArray arr = new JsonArray();
            for (Event ev : events) {
                JsonObject o = new JsonObject();
                o.addProperty("name", ev.name);
                o.addProperty("start", ev.start);
                o.addProperty("end", ev.end);
                // All four fields and every Pokémon row are always written, including defaults, so
                // after a save the file lists every key explicitly.
                o.addProperty("override", ev.override);
                JsonArray parr = new JsonArray();
                for (HighlightEntry he : ev.pokemon) {
                    JsonObject po = new JsonObject();
                    po.addProperty("species", he.species);
                    po.addProperty("spawnChance", he.spawnChanceStr());
                    po.addProperty("shinyChanceOneIn", he.shinyChanceOneIn);
                    parr.add(po);
                }
                o.add("pokemon", parr);
                arr.add(o);
            }
            root.add("events", arr);
            Files.createDirectories(FILE.getParent());
            // The file is truncated and rewritten in place, so an error partway through can leave
            // it incomplete.
            try (Writer w = Files.newBufferedWriter(FILE)) {
                GSON.toJson(root, w);
            }
        } catch (Exception e) {
            PokeHighlightCobblemon.LOGGER.error("[PokeHighlight] failed to save events " + FILE, e);
        }
    }

    public static Event find(String name) {
        // Names match case-insensitively and the first match wins. An event whose name is null
        // throws here.
        for (Event e : events) if (e.name.equalsIgnoreCase(name)) return e;
        return null;
    }

    /** Config highlights first, overridden by currently-active events (case-insensitive name). */
    public static List<HighlightEntry> effectiveHighlights() {
        // Keys are lowercased species names, so a later entry replaces an earlier one for the same
        // species however it is capitalised.
        Map<String, HighlightEntry> byName = new LinkedHashMap<>();
        for (HighlightEntry e : PokeHighlightConfig.highlighted)
            byName.put(e.species.toLowerCase(Locale.ROOT), e);
        Instant now = Instant.now();
        // Events override config entries, and among active events the one later in the list wins
        // for a given species.
        for (Event ev : events) {
            if (!ev.isActive(now)) continue;
            for (HighlightEntry e : ev.pokemon)
                byName.put(e.species.toLowerCase(Locale.ROOT), e);
        }
        // Order follows first insertion: an overridden species stays where its config entry was.
        return new ArrayList<>(byName.values());
    }

    private EventManager() {}
}
