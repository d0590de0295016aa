package net.miretix.cobblesky.evo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.miretix.cobblesky.CobbleSky;

/**
 * Free-text notes shown under a species in {@code /evoinfo}. This is NOT evolution data - that comes
 * from Cobblemon. A note is only extra context for players, e.g. where to find something.
 *
 * <p>File {@code config/cobblesky/evoinfo.json}:
 * <pre>{
 *   "Toxel": "Trade at spawn, or craft a Link Cable.",
 *   "Shellos": "Its form does not depend on the difficulty."
 * }</pre>
 * A starter file is written when it is missing. A {@code "notes"} wrapper is also accepted.
 */
public final class EvoNotes {

    private EvoNotes() {}

    private static final Map<String, String> NOTES = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("cobblesky").resolve("evoinfo.json");
    }

    /**
     * Strips everything but lowercase letters and digits, so "Mr. Mime" and "mr-mime" both become
     * "mrmime"; null becomes the empty key.
     */
    private static String key(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    /** The custom note for a species, or null if there is none. */
    public static String noteFor(String species) {
        return NOTES.get(key(species));
    }

    public static int count() {
        return NOTES.size();
    }

    /** (Re)load the notes file, writing a starter when it is missing. Returns the note count, or -1 on error. */
    public static int reload() {
        // Cleared before reading, so a failed reload leaves no notes rather than the previous set.
        NOTES.clear();
        Path path = file();
        try {
            if (Files.notExists(path)) {
                writeStarter(path);
                CobbleSky.LOGGER.info("[CobbleSky] wrote a starter {}", path);
            }
            try (Reader reader = Files.newBufferedReader(path)) {
                // An empty file parses to null and counts as zero notes, not an error.
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                if (root == null) {
                    return 0;
                }
                // Accept either a top-level species map or one nested under "notes".
                JsonObject notes = (root.has("notes") && root.get("notes").isJsonObject())
                        ? root.getAsJsonObject("notes") : root;
                for (String name : notes.keySet()) {
                    // Keys starting with an underscore are skipped so the starter's "_comment" is
                    // never shown as a note.
                    if (name.startsWith("_")) {
                        continue; // comment fields
                    }
                    // A non-string value throws here and fails the whole reload with -1; two names
                    // with the same key keep the later one.
                    NOTES.put(key(name), notes.get(name).getAsString());
                }
            }
            return NOTES.size();
        } catch (IOException | RuntimeException ex) {
            CobbleSky.LOGGER.error("[CobbleSky] could not read {}: {}", path, ex.toString());
            return -1;
        }
    }

    /**
     * The starter uses the "notes" wrapper, which reload unwraps.
     */
    private static void writeStarter(Path path) throws IOException {
        Files.createDirectories(path.getParent());
        JsonObject notes = new JsonObject();
        notes.addProperty("_comment",
                "Species name -> a line shown under it in /evoinfo. Evolution data itself comes "
                        + "from Cobblemon and is not configured here.");
        notes.addProperty("Golem", "Trade at spawn, or craft a Link Cable.");
        JsonObject root = new JsonObject();
        root.add("notes", notes);
        Files.writeString(path, GSON.toJson(root));
    }
}
