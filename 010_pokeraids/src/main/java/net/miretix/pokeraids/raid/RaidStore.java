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
import java.util.List;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;
import net.miretix.pokeraids.PokeRaids;

/**
 * Makes live raids survive a server restart.
 *
 * While any raid is live a JSON file in the world's data folder records
 * enough to reopen every one of them: where it is, its tier and boss, and
 * when it expires. The file is removed once no raid is live.
 */
public final class RaidStore {

    /** One raid as it is written to disk. */
    public record Saved(String world, double x, double y, double z, int tier,
                        String species, float scale, String aspect, int shinyOdds,
                        String fast, String charged, long endsAtEpoch) {}

    /**
     * The raid file is written pretty-printed, so it stays readable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Recorded in the file but not checked when it is read back.
     */
    private static final int  VERSION = 1;
    private static boolean dirty  = false;
    private static boolean frozen = false;

    private RaidStore() {}

    private static Path file(MinecraftServer server) {
        // The file sits in the data folder under the world's root directory.
        return server.method_27050(class_5218.field_24188).resolve("data").resolve("pokeraids-raids.json");
    }

    /** Marks the store for rewriting on the next save tick. */
    public static void markDirty() {
        // Once frozen, nothing can mark the store dirty again, so saveNow's file is never
        // overwritten by the tick.
        if (!frozen) dirty = true;
    }

    /**
     * The save tick: writes the file only when the store was marked dirty
     * since the last write, and never once it is frozen.
     */
    public static void flushIfDirty(MinecraftServer server) {
        if (!dirty || frozen || server == null) return;
        // The flag is cleared before the write, so a failed write is not retried until something
        // marks the store dirty again.
        dirty = false;
        // Writes all of the manager's live raids, not only the one that changed.
        write(server, RaidManager.get().liveRaids());
    }

    /**
     * Writes every given raid immediately and {@linkplain #frozen freezes}
     * the store, so no later write can replace this one.
     */
    public static void saveNow(MinecraftServer server, List<Raid> live) {
        write(server, live);
        // Freezes even when the write failed; nothing here ever unfreezes the store.
        frozen = true;
    }

    private static void write(MinecraftServer server, List<Raid> live) {
        Path path = file(server);
        try {
            List<Saved> rows = new ArrayList<>();
            for (Raid r : live) {
                // Raids that have ended are never written, so they cannot come back after a
                // restart.
                if (!r.isEnded()) rows.add(r.snapshot());
            }
            if (rows.isEmpty()) {
                // Nothing alive means nothing to restore; a stale file
                // would resurrect raids that legitimately ended.
                Files.deleteIfExists(path);
                return;
            }

            JsonObject root = new JsonObject();
            root.addProperty("version", VERSION);
            // Seconds since the epoch, the same unit as endsAtEpoch.
            root.addProperty("savedAtEpoch", System.currentTimeMillis() / 1000L);
            JsonArray arr = new JsonArray();
            for (Saved s : rows) {
                JsonObject o = new JsonObject();
                o.addProperty("world", s.world());
                o.addProperty("x", s.x());
                o.addProperty("y", s.y());
                o.addProperty("z", s.z());
                o.addProperty("tier", s.tier());
                o.addProperty("species", s.species());
                o.addProperty("scale", s.scale());
                // Null optional fields are left out, and load() turns a missing field back into
                // null.
                if (s.aspect()  != null) o.addProperty("aspect", s.aspect());
                o.addProperty("shinyOdds", s.shinyOdds());
                if (s.fast()    != null) o.addProperty("fast",    s.fast());
                if (s.charged() != null) o.addProperty("charged", s.charged());
                o.addProperty("endsAtEpoch", s.endsAtEpoch());
                arr.add(o);
            }
            root.add("raids", arr);

            // The data folder may not exist yet on a new world.
            Files.createDirectories(path.getParent());
            try (Writer w = Files.newBufferedWriter(path)) {
                GSON.toJson(root, w);
            }
        } catch (Exception e) {
            PokeRaids.LOGGER.error("[PokeRaids] could not write " + path, e);
        }
    }

    /** Reads the saved raids. Missing file -> empty list, not an error. */
    public static List<Saved> load(MinecraftServer server) {
        List<Saved> out = new ArrayList<>();
        Path path = file(server);
        try {
            // No file means nothing was live at the last write.
            if (!Files.exists(path)) return out;
            try (Reader r = Files.newBufferedReader(path)) {
                JsonObject root = GSON.fromJson(r, JsonObject.class);
                // An empty or raid-less file restores nothing.
                if (root == null || !root.has("raids")) return out;
                for (JsonElement el : root.getAsJsonArray("raids")) {
                    JsonObject o = el.getAsJsonObject();
                    // world, position, tier and species are required; a row without any of them
                    // throws and discards the whole file. Missing optional fields default to scale
                    // 1, shiny odds 0 and ends-at 0.
                    out.add(new Saved(
                            o.get("world").getAsString(),
                            o.get("x").getAsDouble(), o.get("y").getAsDouble(), o.get("z").getAsDouble(),
                            o.get("tier").getAsInt(), o.get("species").getAsString(),
                            o.has("scale")    ? o.get("scale").getAsFloat() : 1.0f,
                            o.has("aspect")   ? o.get("aspect").getAsString() : null,
                            o.has("shinyOdds") ? o.get("shinyOdds").getAsInt() : 0,
                            o.has("fast")     ? o.get("fast").getAsString() : null,
                            o.has("charged")  ? o.get("charged").getAsString() : null,
                            o.has("endsAtEpoch") ? o.get("endsAtEpoch").getAsLong() : 0L));
                }
            }
        } catch (Exception e) {
            // A bad file must never stop the server starting, but it must
            // not vanish silently either.
            PokeRaids.LOGGER.error("[PokeRaids] could not read " + path + " - no raids restored", e);
            // Rows read before the failure are dropped as well, so a file is restored completely
            // or not at all.
            out.clear();
        }
        return out;
    }

    public static void clear(MinecraftServer server) {
        // Errors are swallowed; if the delete fails, the old file is left in place.
        try { Files.deleteIfExists(file(server)); } catch (Exception ignored) {}
    }
}
