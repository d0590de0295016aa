/*
 * Holds the mod's tuning values in static fields and loads them from settings.json in the Fabric
 * config directory. load() first resets every value to its default. It then either writes those
 * defaults out as a new file, or overlays whatever keys the existing file supplies, clamping each
 * one into range and logging what it drops. Tier settings live in an enum map keyed by EggTier and
 * are read per tier through of(); the other getters return plain values. Call load() before
 * relying on of(), since TIERS starts empty and of() yields null until then.
 */
package net.miretix.cobbleskyeggs.config;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.miretix.cobbleskyeggs.CobbleSkyEggs;
import net.miretix.cobbleskyeggs.egg.EggTier;

public final class EggConfig {

    /**
     * blocks is the distance Egg.create turns into an egg's step target, level is the level eggs
     * are created and kept at, and species is the list of bare species names checked by
     * readSpecies.
     */
    public record TierSettings(int blocks, int level, List<String> species) {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * defaults() fills all four EggTier values and read() only replaces entries one by one, so
     * after load() of() returns non-null for every tier.
     */
    private static final Map<EggTier, TierSettings> TIERS = new EnumMap<>(EggTier.class);
    /**
     * These starting values match defaults(), which load() runs again before reading the file
     * anyway.
     */
    private static int shinyRate = 4096;
    private static int perfectIvRate = 4096;
    private static int minIv = 16;
    private static int maxIv = 31;
    private static String placeholderSpecies = "ditto";
    private static double teleportThreshold = 10.0D;
    private static List<Double> multipliers = List.of(2.0, 3.0, 4.0);

    private EggConfig() {
    }

    public static int shinyRate() {
        return shinyRate;
    }

    public static int perfectIvRate() {
        return perfectIvRate;
    }

    public static int minIv() {
        return minIv;
    }

    public static int maxIv() {
        return maxIv;
    }

    public static String placeholderSpecies() {
        return placeholderSpecies;
    }

    public static double teleportThreshold() {
        return teleportThreshold;
    }

    public static List<Double> multipliers() {
        return multipliers;
    }

    public static TierSettings of(EggTier tier) {
        return TIERS.get(tier);
    }

    public static Path dir() {
        return FabricLoader.getInstance().getConfigDir().resolve("cobbleskyeggs");
    }

    /**
     * defaults() runs first so that a key missing from the file keeps its default rather than a
     * value left from an earlier load. Any exception, such as malformed JSON or a value of the
     * wrong type, is logged and not rethrown.
     */
    public static void load() {
        Path file = dir().resolve("settings.json");
        defaults();

        try {
            Files.createDirectories(dir());

            // A missing file is created from the defaults just set and loading stops there, so the
            // first run simply uses the defaults.
            if (!Files.exists(file)) {
                write(file);
                CobbleSkyEggs.LOGGER.info("[CobbleSkyEggs] wrote default settings to {}", file);
                return;
            }

            // Gson returns null for an empty file, and then nothing is overlaid.
            JsonObject json = GSON.fromJson(Files.readString(file), JsonObject.class);
            if (json != null) {
                read(json);
            }
        } catch (Exception broken) {
            CobbleSkyEggs.LOGGER.error("[CobbleSkyEggs] could not read settings.json, using defaults", broken);
        }

        describe();
    }

    private static void read(JsonObject json) {
        // Both rates are one-in-N, so they are floored at 1; a 0 or negative value in the file
        // becomes 1.
        if (json.has("shinyRate")) shinyRate = Math.max(1, json.get("shinyRate").getAsInt());
        if (json.has("perfectIvRate")) perfectIvRate = Math.max(1, json.get("perfectIvRate").getAsInt());
        // Each bound is clamped to 0..31 on its own, so 40 becomes 31 and -3 becomes 0, before the
        // pair is checked for order.
        if (json.has("minIv")) minIv = clampIv(json.get("minIv").getAsInt());
        if (json.has("maxIv")) maxIv = clampIv(json.get("maxIv").getAsInt());

        // A reversed pair is swapped rather than rejected, so minIv 31 with maxIv 5 ends as 5..31.
        // The check also applies when only one bound came from the file and the other is still its
        // default.
        if (minIv > maxIv) {
            CobbleSkyEggs.LOGGER.warn("[CobbleSkyEggs] minIv {} is above maxIv {} - swapping them", minIv, maxIv);
            int swap = minIv;
            minIv = maxIv;
            maxIv = swap;
        }
        if (json.has("placeholderSpecies")) {
            placeholderSpecies = json.get("placeholderSpecies").getAsString();
        }
        // The comparison ignores case and only produces a warning; the configured name is kept as
        // written.
        if (!"ditto".equalsIgnoreCase(placeholderSpecies)) {
            CobbleSkyEggs.LOGGER.warn(
                    "[CobbleSkyEggs] placeholderSpecies is '{}', but the egg model is registered against ditto - "
                            + "eggs will render as {} rather than as eggs. "
                            + "Set it back to ditto, or add a resolver for {}.",
                    placeholderSpecies, placeholderSpecies, placeholderSpecies);
        }
        if (json.has("teleportThreshold")) {
            // Floored at 1.0, so a zero or negative threshold in the file becomes 1.
            teleportThreshold = Math.max(1.0D, json.get("teleportThreshold").getAsDouble());
        }

        // A list in the file replaces the defaults entirely, even when it is shorter. Values at or
        // below 1 are dropped one at a time, so [0.5, 2, 1] becomes [2.0], and an empty or fully
        // dropped list leaves no multiplier to grant.
        if (json.has("multipliers")) {
            List<Double> read = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray("multipliers")) {
                double value = element.getAsDouble();
                if (value > 1.0D) {
                    read.add(value);
                } else {
                    CobbleSkyEggs.LOGGER.warn(
                            "[CobbleSkyEggs] multiplier {} is not above 1, so it could never speed anything up - dropped",
                            value);
                }
            }
            // Stored as an unmodifiable copy because multipliers() hands this list straight to
            // callers.
            multipliers = List.copyOf(read);
        }

        // Without a tiers object, every tier keeps the settings defaults() gave it.
        if (!json.has("tiers")) return;
        JsonObject tiers = json.getAsJsonObject("tiers");

        // Tiers are matched by their numeric id written as a string key, for example "5" for FIVE.
        // A tier missing from the file keeps its current settings.
        for (EggTier tier : EggTier.values()) {
            String key = String.valueOf(tier.id());
            if (!tiers.has(key)) continue;

            JsonObject t = tiers.getAsJsonObject(key);
            TierSettings current = TIERS.get(tier);

            // Each field falls back to the tier's current value on its own, so a file that gives
            // only "level" keeps the default blocks and species. blocks is floored at 1 and level
            // is clamped to 1..100.
            int blocks = t.has("blocks")
                    ? Math.max(1, t.get("blocks").getAsInt())
                    : current.blocks();
            int level = t.has("level")
                    ? Math.max(1, Math.min(100, t.get("level").getAsInt()))
                    : current.level();
            // A species array that is present but holds no valid names yields an empty list, which
            // replaces the default pool instead of falling back to it.
            List<String> species = t.has("species")
                    ? readSpecies(t.getAsJsonArray("species"), tier)
                    : current.species();

            TIERS.put(tier, new TierSettings(blocks, level, species));
        }
    }

    /**
     * Validates the configured species so a typo shows up in the log instead of
     * silently producing an egg that can never hatch.
     */
    private static List<String> readSpecies(JsonArray array, EggTier tier) {
        List<String> out = new ArrayList<>();
        for (JsonElement element : array) {
            // Trimmed and lower-cased with the root locale, so " Dratini " is checked as
            // "dratini". Blank entries are skipped without a warning.
            String id = element.getAsString().trim().toLowerCase(Locale.ROOT);
            if (id.isEmpty()) continue;
            if (PokemonSpecies.getByName(id) == null) {
                CobbleSkyEggs.LOGGER.warn("[CobbleSkyEggs] {} egg: no species '{}' - dropped", tier.label(), id);
                continue;
            }
            out.add(id);
        }
        if (out.isEmpty()) {
            CobbleSkyEggs.LOGGER.warn(
                    "[CobbleSkyEggs] {} egg has no valid species - it will refuse to hatch until that is fixed",
                    tier.label());
        }
        return out;
    }

    /**
     * The same 0..31 range is used for both IV bounds.
     */
    private static int clampIv(int value) {
        return Math.max(0, Math.min(31, value));
    }

    private static void defaults() {
        // Clearing first stops a tier from carrying over settings from a previous load; the four
        // puts below then cover every EggTier value.
        TIERS.clear();
        shinyRate = perfectIvRate = 4096;
        minIv = 16; maxIv = 31; placeholderSpecies = "ditto"; teleportThreshold = 10.0D; multipliers = List.of(2.0, 3.0, 4.0);
        TIERS.put(EggTier.ONE, new TierSettings(EggTier.ONE.defaultBlocks(), 10, List.of(
                "pidgey", "rattata", "caterpie", "weedle",
                "zubat", "geodude", "magikarp", "poliwag",
                "oddish", "bellsprout", "sentret", "hoothoot")));
        TIERS.put(EggTier.THREE, new TierSettings(EggTier.THREE.defaultBlocks(), 25, List.of(
                "growlithe", "eevee", "scyther", "machop",
                "abra", "gastly", "cubone", "ponyta",
                "onix", "riolu", "sneasel", "swablu")));
        TIERS.put(EggTier.FIVE, new TierSettings(EggTier.FIVE.defaultBlocks(), 50, List.of(
                "dratini", "larvitar", "beldum", "bagon",
                "gible", "deino", "goomy", "jangmoo",
                "axew", "tyrunt", "amaura")));
        TIERS.put(EggTier.TEST, new TierSettings(EggTier.TEST.defaultBlocks(), 10, List.of("pikachu")));
    }

    /**
     * Logs one line per tier, then the rates, then the exact permission nodes that EggGrant checks
     * (for example cseggs.multiplier.2 for 2.0). It relies on every tier having an entry, which
     * defaults() ensures.
     */
    private static void describe() {
        for (EggTier tier : EggTier.values()) {
            TierSettings t = TIERS.get(tier);
            CobbleSkyEggs.LOGGER.info("[CobbleSkyEggs] {}: {} blocks, hatches at level {}, {} species",
                    tier.label(), t.blocks(), t.level(), t.species().size());
        }
        CobbleSkyEggs.LOGGER.info("[CobbleSkyEggs] shiny 1/{}, perfect IVs 1/{}, IVs roll {}-{}",
                shinyRate, perfectIvRate, minIv, maxIv);
        CobbleSkyEggs.LOGGER.info("[CobbleSkyEggs] step multiplier nodes: {}",
                multipliers.stream().map(m -> "cseggs.multiplier." + nodeSuffix(m)).toList());
    }

    /**
     * The permission-node suffix for a multiplier, written plainly: 2, not "2.0",
     * and 2.5 as "2.5". This is what an operator types into a permission plugin,
     * so it has to be something a human would write.
     */
    public static String nodeSuffix(double multiplier) {
        // stripTrailingZeros alone would turn 10.0 into 1E+1. toPlainString turns that back into
        // "10", so 10.0 gives "10", 2.0 gives "2" and 2.5 gives "2.5".
        return BigDecimal.valueOf(multiplier).stripTrailingZeros().toPlainString();
    }

    /**
     * Writes the current in-memory values, which are the defaults when load() calls this. The
     * _comment array is only for people reading the file; read() never looks at it.
     */
    private static void write(Path file) throws Exception {
        JsonObject root = new JsonObject();

        JsonArray notes = new JsonArray();
        notes.add("CobbleSkyEggs. Edit and restart the server; this file is not re-read in game.");
        notes.add("shinyRate / perfectIvRate : one in N. Rolled independently, so an egg can be both.");
        notes.add("minIv / maxIv : every IV rolls in this band. 31 is the maximum, so 16 is the");
        notes.add("  first value at or above 50%. perfectIvRate overrides this and sets all six to 31.");
        notes.add("placeholderSpecies : what the egg is, mechanically, while it is still an egg.");
        notes.add("  Never seen by a player with the client mod, which draws an egg over it.");
        notes.add("tiers.<n>.blocks : steps ON FOOT. Boats, minecarts, horses, elytra, creative");
        notes.add("  flight and teleports do not count. Only eggs in the PARTY make progress.");
        notes.add("tiers.<n>.species : written bare, like 'dratini', never 'cobblemon:dratini'.");
        notes.add("  Unknown names are dropped with a warning rather than breaking the tier.");
        notes.add("multipliers : an egg given to a player holding cseggs.multiplier.<n> needs 1/n");
        notes.add("  of the distance (2 halves it). Checked when the egg is given and saved on it, so");
        notes.add("  eggs held before the node was granted are unchanged. Highest held wins; they do");
        notes.add("  not stack. Only values listed here are checked.");
        root.add("_comment", notes);

        root.addProperty("shinyRate", shinyRate);
        root.addProperty("perfectIvRate", perfectIvRate);
        root.addProperty("minIv", minIv);
        root.addProperty("maxIv", maxIv);
        root.addProperty("placeholderSpecies", placeholderSpecies);
        root.addProperty("teleportThreshold", teleportThreshold);
        JsonArray mults = new JsonArray();
        // Whole numbers are written as integers, so the file shows 2 rather than 2.0, while 2.5
        // stays a decimal.
        multipliers.forEach(m -> mults.add(m == Math.rint(m) ? (Number) m.intValue() : m));
        root.add("multipliers", mults);

        JsonObject tiers = new JsonObject();
        for (EggTier tier : EggTier.values()) {
            TierSettings t = TIERS.get(tier);
            JsonObject one = new JsonObject();
            one.addProperty("blocks", t.blocks());
            one.addProperty("level", t.level());
            JsonArray species = new JsonArray();
            t.species().forEach(species::add);
            one.add("species", species);
            // Tier keys use the same string form of the id that read() looks up, so a written file
            // reads back into the same tiers.
            tiers.add(String.valueOf(tier.id()), one);
        }
        root.add("tiers", tiers);

        Files.writeString(file, GSON.toJson(root));
    }
}
