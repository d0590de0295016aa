/*
 * Reads the highlighted list from pokehighlight.json in the Fabric config directory into the
 * volatile highlighted field. If the file is missing, an empty default is written first. load also
 * runs from the reload command; it builds a fresh list and swaps it in only after reading
 * finishes.
 */
package net.fenverix.pokehighlightcobblemon;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Loads the highlight list from pokehighlight.json in the config directory.
 */
public final class PokeHighlightConfig {

    /**
     * HTML escaping is disabled so characters such as '<' and '=' are written literally rather
     * than as unicode escapes, and output is pretty-printed.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("pokehighlight.json");

    /**
     * The list is replaced as a whole rather than edited in place here. The volatile field lets
     * other threads see the new reference.
     */
    public static volatile List<HighlightEntry> highlighted = new ArrayList<>();

    public static void load() {
        try {
            // Writing the default first guarantees the read below always has a file to open.
            if (Files.notExists(FILE)) {
                writeDefault();
            }
            List<HighlightEntry> list = new ArrayList<>();
            try (Reader reader = Files.newBufferedReader(FILE)) {
                // When the file has no JSON content, Gson returns null, and a null root yields an
                // empty list.
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                if (root != null && root.has("highlighted")) {
                    JsonArray arr = root.getAsJsonArray("highlighted");
                    for (JsonElement el : arr) {
                        try {
                            JsonObject obj = el.getAsJsonObject();
                            String species = obj.get("species").getAsString();
                            // A missing spawnChance defaults to "0/1". A missing shinyChanceOneIn
                            // defaults to 0, which the spawn handler's shiny roll treats as
                            // disabled.
                            String chance = obj.has("spawnChance") ? obj.get("spawnChance").getAsString() : "0/1";
                            int shiny = obj.has("shinyChanceOneIn") ? obj.get("shinyChanceOneIn").getAsInt() : 0;
                            list.add(HighlightEntry.parse(species, chance, shiny));
                        } catch (Exception entryEx) {
                            // A bad entry, such as one with no species or a non-object element, is
                            // skipped with a warning and the remaining entries still load.
                            PokeHighlightCobblemon.LOGGER.warn("[PokeHighlight] skipping an unreadable entry in {}: {}", FILE, entryEx.toString());
                        }
                    }
                }
            }
            // On any failure caught by the outer catch, such as malformed JSON or an I/O error,
            // this assignment is skipped and the previous list stays active.
            highlighted = list;
            PokeHighlightCobblemon.LOGGER.info("[PokeHighlight] loaded {} highlight entrie(s) from {}", highlighted.size(), FILE);
        } catch (Exception ex) {
            PokeHighlightCobblemon.LOGGER.error("[PokeHighlight] failed to load config " + FILE, ex);
        }
    }

    /**
     * Writes the file with highlighted set to an empty array, creating the config directory first
     * if needed.
     */
    private static void writeDefault() throws IOException {
        JsonObject root = new JsonObject();
        root.add("highlighted", new JsonArray());
        Files.createDirectories(FILE.getParent());
        try (Writer writer = Files.newBufferedWriter(FILE)) {
            GSON.toJson(root, writer);
        }
        PokeHighlightCobblemon.LOGGER.info("[PokeHighlight] wrote default (empty) config to {}", FILE);
    }

    private PokeHighlightConfig() {
    }
}
