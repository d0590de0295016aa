/*
 * Keeps each raid tier's pool of species entries and the live combat tuning values, and stores
 * them with the rewards and spawner sections in one pretty-printed JSON file in the Fabric config
 * directory. load() makes sure every tier has a pool list, replaces the pools named in the file,
 * and hands the combat, rewards and spawners sections to their owners. It then calls save() so the
 * file gains any section it lacked. save() rebuilds the whole document from memory, and the pool
 * and knob mutators call it straight away. A failed load sets a flag that blocks every save until
 * a later load succeeds, so a broken file is never overwritten with defaults.
 */
package net.miretix.pokeraids;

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
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

import net.fabricmc.loader.api.FabricLoader;
import net.miretix.pokeraids.raid.Combat;
import net.miretix.pokeraids.raid.RaidRewards;
import net.miretix.pokeraids.raid.RaidTier;
import net.miretix.pokeraids.raid.Spawners;

/**
 * One config file: config/pokeraids.json. Server owners curate each tier's pool
 * here: {@code "tier":["speciesid", ...]}.
 */
public final class PokeRaidsConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Resolved once, when the class initialises, from the loader's config directory; load and save
     * always use this same path.
     */
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("pokeraids.json");
    // Set when the last load failed, so save() leaves the existing file untouched.
    private static boolean loadFailed;

    // Each pool entry is a species plus an OPTIONAL forced fast/charged move, OPTIONAL
    // per-species shiny odds, an OPTIONAL aspect and a weight (default 100).
    // nulls (and non-positive odds/weight) mean "normal".
    public record PoolEntry(String species, String fast, String charged, int shinyOdds, String aspect, int weight) {
        /**
         * Used when a weight is missing or non-positive; save omits a weight equal to this, so the
         * default never shows up in the file.
         */
        public static final int DEFAULT_WEIGHT = 100;

        /**
         * Normalises every entry, however it was built: species is lowercased, null species
         * becomes an empty string, and empty move names or blank aspects become null. Non-positive
         * odds become 0 and non-positive weight becomes the default. Example: ("Pikachu", "",
         * null, -5, "  ", 0) becomes ("pikachu", null, null, 0, null, 100). Moves are checked with
         * isEmpty, not isBlank, and the aspect is trimmed but keeps its case.
         */
        public PoolEntry {
            species = species == null ? "" : species.toLowerCase(Locale.ROOT);
            fast = (fast == null || fast.isEmpty()) ? null : fast.toLowerCase(Locale.ROOT);
            charged = (charged == null || charged.isEmpty()) ? null : charged.toLowerCase(Locale.ROOT);
            shinyOdds = shinyOdds > 0 ? shinyOdds : 0;
            aspect = (aspect == null || aspect.isBlank()) ? null : aspect.trim();
            weight = weight > 0 ? weight : DEFAULT_WEIGHT;
        }
        /**
         * Shorthand forms leave aspect null and weight at the default, which is exactly the shape
         * save() writes back as a bare string or a minimal object.
         */
        public PoolEntry(String species, String fast, String charged) { this(species, fast, charged, 0, null, DEFAULT_WEIGHT); }
        public PoolEntry(String species, String fast, String charged, int shinyOdds) { this(species, fast, charged, shinyOdds, null, DEFAULT_WEIGHT); }
    }

    // tier id -> pool, preserving order. Pools are created lazily per tier.
    private static final Map<Integer, List<PoolEntry>> POOLS = new LinkedHashMap<>();

    /** The pool entry for {@code species} in tier {@code t}, or null if not curated. */
    public static PoolEntry entryFor(RaidTier t, String species) {
        // A null species returns null at once; otherwise the tier's pool is scanned in order,
        // ignoring case, so "Pikachu" matches the stored "pikachu". Looking up a tier that has no
        // pool yet creates an empty one as a side effect.
        if (species == null) return null;
        for (PoolEntry e : entriesFor(t))
            if (e.species().equalsIgnoreCase(species)) return e;
        return null;
    }

    /**
     * The tier whose pool curates {@code species}, or null if it is in no pool.
     */
    public static RaidTier tierFor(String species) {
        if (species == null) return null;
        // Tiers are tried in RaidTier.values() order and the first hit wins, so a species curated
        // in several tiers reports the earliest-declared one.
        for (RaidTier t : RaidTier.values())
            if (entryFor(t, species) != null) return t;
        return null;
    }

    /**
     * The PER-CATCH shiny odds (N in 1/N) for {@code species} in tier {@code t}: the
     * entry's own {@code shinyOdds} override if set, else the global {@link Combat#CATCH_SHINY_ODDS}.
     */
    public static int shinyOddsFor(RaidTier t, String species) {
        PoolEntry e = entryFor(t, species);
        // Example: an entry with shinyOdds 50 gives 50. A missing entry, or one with odds 0, gives
        // Combat.CATCH_SHINY_ODDS, read at call time, so a knob change applies on the next call.
        return (e != null && e.shinyOdds() > 0) ? e.shinyOdds() : Combat.CATCH_SHINY_ODDS;
    }

    private static List<PoolEntry> entriesFor(RaidTier t) {
        // Keyed by the tier's numeric id. The list is created on first access, so callers never
        // get null, but any lookup can add a key to POOLS.
        return POOLS.computeIfAbsent(t.id, k -> new ArrayList<>());
    }

    /**
     * Returns the live backing list, not a copy; changes made through it reach lookups immediately
     * but are written to disk only when something next calls save().
     */
    public static List<PoolEntry> entries(RaidTier t) { return entriesFor(t); }

    /**
     * Builds a new list of species ids in pool order; editing the result does not touch the pool.
     */
    public static List<String> pool(RaidTier t) {
        List<String> out = new ArrayList<>();
        for (PoolEntry e : entriesFor(t)) out.add(e.species());
        return out;
    }

    /** Adds/overwrites a pool entry (persisted immediately). */
    public static boolean addToPool(RaidTier t, String species) { return addToPool(t, species, null, null); }
    public static boolean addToPool(RaidTier t, String species, String fast, String charged) { return addToPool(t, species, fast, charged, 0); }
    /**
     * These overloads all end in the seven-argument form, filling absent options with null, 0 and
     * the default weight.
     */
    public static boolean addToPool(RaidTier t, String species, String fast, String charged, int shinyOdds) { return addToPool(t, species, fast, charged, shinyOdds, null, PoolEntry.DEFAULT_WEIGHT); }
    /** Adds/overwrites a pool entry, preserving insertion order of the other entries. Returns true if newly added. */
    public static boolean addToPool(RaidTier t, String species, String fast, String charged, int shinyOdds,
            String aspect, int weight) {
        List<PoolEntry> p = entriesFor(t);
        PoolEntry entry = new PoolEntry(species, fast, charged, shinyOdds, aspect, weight);
        // Matching ignores case, so re-adding "Pikachu" over the stored "pikachu" replaces the
        // entry in place. Example: pool [a, b, c] plus "B" with a forced fast move becomes [a, b',
        // c] and the call returns false.
        for (int i = 0; i < p.size(); i++) {
            if (p.get(i).species().equalsIgnoreCase(species)) {
                // Both branches save before returning, so every call rewrites the whole file,
                // unless the last load failed.
                p.set(i, entry); save(); return false;
            }
        }
        p.add(entry); save();
        return true;
    }

    public static boolean removeFromPool(RaidTier t, String species) {
        // Removes every entry that matches, ignoring case, and saves only when something was
        // actually removed. The return value reports whether that happened.
        boolean r = entriesFor(t).removeIf(e -> e.species().equalsIgnoreCase(species));
        if (r) save();
        return r;
    }

    public static void load() {
        // Cleared first so that, once the file is corrected, a reload can re-enable saving.
        loadFailed = false;
        try {
            // Ensures each tier has a list, so save() writes a key for every tier even when the
            // file names only some of them.
            for (RaidTier t : RaidTier.values()) entriesFor(t); // pools default empty; entries must come from the file
            // With no file, parsing is skipped and the save() below writes the current in-memory
            // values as the new file.
            if (Files.exists(FILE)) {
            try (Reader r = Files.newBufferedReader(FILE)) {
                JsonObject root = GSON.fromJson(r, JsonObject.class);
                // Gson yields null for an empty document, so every section check guards on root.
                if (root != null && root.has("pools")) {
                    JsonObject pools = root.getAsJsonObject("pools");
                    for (Map.Entry<String, JsonElement> e : pools.entrySet()) {
                        int id;
                        // A key that is not an integer is skipped silently.
                        try { id = Integer.parseInt(e.getKey()); } catch (NumberFormatException nfe) { continue; }
                        RaidTier t = RaidTier.byId(id);
                        // A lookup result is used only if its id equals the key; any other key is
                        // skipped rather than being filed under a different tier.
                        if (t.id != id) continue; // unknown id — skip
                        List<PoolEntry> p = entriesFor(t);
                        // Only tiers named in the file are cleared; a tier absent from the file
                        // keeps whatever entries it already held, for example from a previous
                        // load.
                        p.clear();
                        // getAsJsonArray throws when the value is not an array, which aborts the
                        // whole load into the catch below and blocks saving.
                        for (JsonElement pe : e.getValue().getAsJsonArray()) {
                            // A bare string such as "pikachu" becomes a plain entry; other
                            // primitives are read through getAsString. Nested arrays and JSON
                            // nulls are ignored.
                            if (pe.isJsonPrimitive()) p.add(new PoolEntry(pe.getAsString(), null, null));
                            else if (pe.isJsonObject()) {
                                JsonObject o = pe.getAsJsonObject();
                                // Objects without a usable species are dropped. Each optional
                                // field falls back to null or 0, and the constructor then turns
                                // weight 0 into the default.
                                if (o.has("species") && !o.get("species").isJsonNull())
                                    p.add(new PoolEntry(o.get("species").getAsString(),
                                            (o.has("fast") && !o.get("fast").isJsonNull()) ? o.get("fast").getAsString() : null,
                                            (o.has("charged") && !o.get("charged").isJsonNull()) ? o.get("charged").getAsString() : null,
                                            (o.has("shinyOdds") && !o.get("shinyOdds").isJsonNull()) ? o.get("shinyOdds").getAsInt() : 0,
                                            (o.has("aspect") && !o.get("aspect").isJsonNull()) ? o.get("aspect").getAsString() : null,
                                            (o.has("weight") && !o.get("weight").isJsonNull()) ? o.get("weight").getAsInt() : 0));
                            }
                        }
                    }
                }
                // The other sections are applied after the pools, each by its owner. An absent
                // section leaves those values as they are, but an exception here still leaves the
                // pools already loaded in memory.
                if (root != null && root.has("combat")) loadCombat(root.getAsJsonObject("combat"));
                if (root != null && root.has("rewards")) RaidRewards.load(root.getAsJsonObject("rewards"));
                if (root != null && root.has("spawners")) Spawners.load(root.getAsJsonObject("spawners"));
            }
            }
            // Reached only after a successful parse. The file is rewritten in canonical form, with
            // lowercased species, every combat key present and unrecognised top-level keys
            // dropped.
            save(); // writes the defaults / adds any newly introduced sections to the file
            PokeRaids.LOGGER.info("[PokeRaids] config loaded from {}", FILE);
        } catch (Exception e) {
            // In-memory state may be half updated at this point; the flag makes every later save()
            // a no-op until load() runs again and succeeds.
            loadFailed = true;
            PokeRaids.LOGGER.error("[PokeRaids] failed to load config " + FILE, e);
        }
    }

    public static void save() {
        // Guards every write path, including the mutators, so edits made while the file is broken
        // stay live in memory but are never persisted.
        if (loadFailed) {
            PokeRaids.LOGGER.warn("[PokeRaids] not saving config {}: it failed to load; correct the file and reload", FILE);
            return;
        }
        try {
            JsonObject root = new JsonObject();
            JsonObject pools = new JsonObject();
            for (RaidTier t : RaidTier.values()) {
                JsonArray arr = new JsonArray();
                for (PoolEntry e : entriesFor(t)) {
                    // An entry with no options is written as a bare string, the form load's
                    // primitive branch reads back to an equal entry. Example: ("pikachu", null,
                    // null, 0, null, 100) becomes "pikachu", while weight 50 gives
                    // {"species":"pikachu","weight":50}.
                    if (e.fast() == null && e.charged() == null && e.shinyOdds() <= 0 && e.aspect() == null
                            && e.weight() == PoolEntry.DEFAULT_WEIGHT) arr.add(e.species());
                    else {
                        JsonObject o = new JsonObject();
                        o.addProperty("species", e.species());
                        if (e.fast() != null) o.addProperty("fast", e.fast());
                        if (e.charged() != null) o.addProperty("charged", e.charged());
                        if (e.shinyOdds() > 0) o.addProperty("shinyOdds", e.shinyOdds());
                        if (e.aspect() != null) o.addProperty("aspect", e.aspect());
                        if (e.weight() != PoolEntry.DEFAULT_WEIGHT) o.addProperty("weight", e.weight());
                        arr.add(o);
                    }
                }
                // The tier id is written as a string key, which load parses back with
                // Integer.parseInt.
                pools.add(String.valueOf(t.id), arr);
            }
            root.add("pools", pools);
            root.add("combat", saveCombat());
            root.add("rewards", RaidRewards.save());
            root.add("spawners", Spawners.save());
            // Creates the config directory if it is missing, so the first save on a fresh install
            // does not fail.
            Files.createDirectories(FILE.getParent());
            // The writer replaces the existing file's contents; try-with-resources closes it,
            // which flushes the buffered output.
            try (Writer w = Files.newBufferedWriter(FILE)) { GSON.toJson(root, w); }
        } catch (Exception e) {
            // Failures are only logged; callers such as addToPool still return their result as if
            // the save succeeded.
            PokeRaids.LOGGER.error("[PokeRaids] failed to save config " + FILE, e);
        }
    }

    // ===== tunable combat knobs =====
    private static double getD(JsonObject o, String k, double def) { return o.has(k) ? o.get(k).getAsDouble() : def; }

    /**
     * One tunable combat knob. {@code getter}/{@code setter} read and write the live
     * {@link Combat} field directly, so an edit takes effect everywhere Combat's
     * values are read. {@code integral} marks knobs whose underlying field is an int.
     */
    public record CombatKnob(String key, DoubleSupplier getter, DoubleConsumer setter, boolean integral) {
        /**
         * Reads through the supplier each time, so it always reflects the current Combat field,
         * including edits made by loadCombat.
         */
        public double value() { return getter.getAsDouble(); }
        /** Display form: integral knobs show no decimal point. */
        public String show() { double v = value(); return integral ? String.valueOf((long) v) : String.valueOf(v); }
    }

    // Insertion-ordered, lowercase-key lookup of the tunable knobs.
    private static final Map<String, CombatKnob> KNOBS = new LinkedHashMap<>();

    static {
        // Registration order here is the order combatKnobs() returns. Keys match the JSON keys
        // used by loadCombat and saveCombat, so a knob edit and the file stay in step. Knobs
        // marked integral have setters that truncate with an int cast, so 2.9 becomes 2.
        knob("stab", () -> Combat.STAB, v -> Combat.STAB = v, false);
        knob("superEffective", () -> Combat.SUPER_EFFECTIVE, v -> Combat.SUPER_EFFECTIVE = v, false);
        knob("notVeryEffective", () -> Combat.NOT_VERY_EFFECTIVE, v -> Combat.NOT_VERY_EFFECTIVE = v, false);
        knob("weatherBoost", () -> Combat.WEATHER, v -> Combat.WEATHER = v, false);
        knob("shadowMultiplier", () -> Combat.SHADOW, v -> Combat.SHADOW = v, false);
        knob("damageScale", () -> Combat.DAMAGE_SCALE, v -> Combat.DAMAGE_SCALE = v, false);
        knob("energyCap", () -> Combat.ENERGY_CAP, v -> Combat.ENERGY_CAP = v, false);
        knob("chargedCost", () -> Combat.CHARGED_COST, v -> Combat.CHARGED_COST = v, false);
        knob("fastEnergyGain", () -> Combat.FAST_ENERGY_GAIN, v -> Combat.FAST_ENERGY_GAIN = v, false);
        knob("energyPerDamage", () -> Combat.ENERGY_PER_DAMAGE, v -> Combat.ENERGY_PER_DAMAGE = v, false);
        knob("dodgeMultiplier", () -> Combat.DODGE_MULT, v -> Combat.DODGE_MULT = v, false);
        knob("bossAttackMult", () -> Combat.BOSS_ATTACK_MULT, v -> Combat.BOSS_ATTACK_MULT = v, false);
        knob("bossAttackTimeMult", () -> Combat.BOSS_ATTACK_TIME_MULT, v -> Combat.BOSS_ATTACK_TIME_MULT = v, false);
        knob("bossFastPeriodTicks", () -> Combat.BOSS_FAST_PERIOD, v -> Combat.BOSS_FAST_PERIOD = (int) v, true);
        knob("bossEnergyGain", () -> Combat.BOSS_ENERGY_GAIN, v -> Combat.BOSS_ENERGY_GAIN = v, false);
        knob("bossEnergyJitter", () -> Combat.BOSS_ENERGY_JITTER, v -> Combat.BOSS_ENERGY_JITTER = v, false);
        knob("telegraphTicks", () -> Combat.TELEGRAPH_TICKS, v -> Combat.TELEGRAPH_TICKS = (int) v, true);
        knob("defeatTicks", () -> Combat.DEFEAT_TICKS, v -> Combat.DEFEAT_TICKS = (int) v, true);
        knob("reformTicks", () -> Combat.REFORM_TICKS, v -> Combat.REFORM_TICKS = (int) v, true);
        knob("waveMinSeconds", () -> Combat.WAVE_MIN_SECONDS, v -> Combat.WAVE_MIN_SECONDS = (int) v, true);
        knob("aoeRadius", () -> Combat.AOE_RADIUS, v -> Combat.AOE_RADIUS = v, false);
        knob("bossFallbackFrac", () -> Combat.BOSS_FALLBACK_FRAC, v -> Combat.BOSS_FALLBACK_FRAC = v, false);
        knob("prepSeconds", () -> Combat.PREP_SECONDS, v -> Combat.PREP_SECONDS = (int) v, true);
        knob("catchBaseBalls", () -> Combat.CATCH_BASE_BALLS, v -> Combat.CATCH_BASE_BALLS = (int) v, true);
        knob("catchShareBalls", () -> Combat.CATCH_SHARE_BALLS, v -> Combat.CATCH_SHARE_BALLS = (int) v, true);
        knob("catchRateMult", () -> Combat.CATCH_RATE_MULT, v -> Combat.CATCH_RATE_MULT = v, false);
        knob("catchThrowMiss", () -> Combat.CATCH_MISS, v -> Combat.CATCH_MISS = v, false);
        knob("catchThrowNice", () -> Combat.CATCH_NICE, v -> Combat.CATCH_NICE = v, false);
        knob("catchThrowGreat", () -> Combat.CATCH_GREAT, v -> Combat.CATCH_GREAT = v, false);
        knob("catchThrowExcellent", () -> Combat.CATCH_EXCELLENT, v -> Combat.CATCH_EXCELLENT = v, false);
        knob("catchIvFloorPercent", () -> Combat.CATCH_IV_FLOOR_PCT, v -> Combat.CATCH_IV_FLOOR_PCT = v, false);
        knob("catchPerfectOdds", () -> Combat.CATCH_PERFECT_ODDS, v -> Combat.CATCH_PERFECT_ODDS = (int) v, true);
        knob("catchShinyOdds", () -> Combat.CATCH_SHINY_ODDS, v -> Combat.CATCH_SHINY_ODDS = (int) v, true);
        knob("catchBerryRazz", () -> Combat.CATCH_BERRY_RAZZ, v -> Combat.CATCH_BERRY_RAZZ = v, false);
        knob("catchBerryCandied", () -> Combat.CATCH_BERRY_CANDIED, v -> Combat.CATCH_BERRY_CANDIED = v, false);
    }

    /**
     * The map key is lowercased while the record keeps the camelCase form for display. Registering
     * the same key twice would replace the knob but keep its original position.
     */
    private static void knob(String key, DoubleSupplier get, DoubleConsumer set, boolean integral) {
        KNOBS.put(key.toLowerCase(Locale.ROOT), new CombatKnob(key, get, set, integral));
    }

    /** All tunable knobs in definition order. */
    public static Collection<CombatKnob> combatKnobs() { return KNOBS.values(); }

    /** The knob for {@code key} (case-insensitive), or null if unknown. */
    public static CombatKnob combatKnob(String key) {
        // A null key gives null here instead of failing in toLowerCase.
        return key == null ? null : KNOBS.get(key.toLowerCase(Locale.ROOT));
    }

    /** Sets a knob's live value and persists it. Returns the knob, or null if unknown. */
    public static CombatKnob setCombat(String key, double value) {
        CombatKnob k = combatKnob(key);
        if (k == null) return null;
        // The value is applied exactly as given. The clamps in loadCombat do not run here, so
        // reformTicks set to 0 stays 0 until the next load raises it to 1.
        k.setter().accept(value);
        // Persisted at once; if the last load failed, save() refuses and the value stays live but
        // unsaved.
        save();
        return k;
    }

    /**
     * Each field keeps its current value when its key is absent, so a partial section tunes only
     * what it names. getAsDouble throws on a non-numeric value, aborting the load. Int fields are
     * truncated toward zero, so 20.7 becomes 20.
     */
    private static void loadCombat(JsonObject c) {
        Combat.STAB = getD(c, "stab", Combat.STAB);
        Combat.SUPER_EFFECTIVE = getD(c, "superEffective", Combat.SUPER_EFFECTIVE);
        Combat.NOT_VERY_EFFECTIVE = getD(c, "notVeryEffective", Combat.NOT_VERY_EFFECTIVE);
        Combat.WEATHER = getD(c, "weatherBoost", Combat.WEATHER);
        Combat.SHADOW = getD(c, "shadowMultiplier", Combat.SHADOW);
        Combat.DAMAGE_SCALE = getD(c, "damageScale", Combat.DAMAGE_SCALE);
        Combat.ENERGY_CAP = getD(c, "energyCap", Combat.ENERGY_CAP);
        Combat.CHARGED_COST = getD(c, "chargedCost", Combat.CHARGED_COST);
        Combat.FAST_ENERGY_GAIN = getD(c, "fastEnergyGain", Combat.FAST_ENERGY_GAIN);
        Combat.ENERGY_PER_DAMAGE = getD(c, "energyPerDamage", Combat.ENERGY_PER_DAMAGE);
        Combat.DODGE_MULT = getD(c, "dodgeMultiplier", Combat.DODGE_MULT);
        Combat.BOSS_ATTACK_MULT = getD(c, "bossAttackMult", Combat.BOSS_ATTACK_MULT);
        Combat.BOSS_ATTACK_TIME_MULT = getD(c, "bossAttackTimeMult", Combat.BOSS_ATTACK_TIME_MULT);
        Combat.BOSS_FAST_PERIOD = (int) getD(c, "bossFastPeriodTicks", Combat.BOSS_FAST_PERIOD);
        Combat.BOSS_ENERGY_GAIN = getD(c, "bossEnergyGain", Combat.BOSS_ENERGY_GAIN);
        // Negative jitter is raised to 0.
        Combat.BOSS_ENERGY_JITTER = Math.max(0.0, getD(c, "bossEnergyJitter", Combat.BOSS_ENERGY_JITTER));
        Combat.TELEGRAPH_TICKS = (int) getD(c, "telegraphTicks", Combat.TELEGRAPH_TICKS);
        // Math.max runs on the double before the cast, so -5 becomes 0 ticks.
        Combat.DEFEAT_TICKS = (int) Math.max(0, getD(c, "defeatTicks", Combat.DEFEAT_TICKS));
        // Kept at least 1 tick, so 0 or a negative value becomes 1.
        Combat.REFORM_TICKS = (int) Math.max(1, getD(c, "reformTicks", Combat.REFORM_TICKS));
        Combat.WAVE_MIN_SECONDS = (int) Math.max(0, getD(c, "waveMinSeconds", Combat.WAVE_MIN_SECONDS));
        Combat.AOE_RADIUS = getD(c, "aoeRadius", Combat.AOE_RADIUS);
        Combat.BOSS_FALLBACK_FRAC = getD(c, "bossFallbackFrac", Combat.BOSS_FALLBACK_FRAC);
        Combat.PREP_SECONDS = (int) getD(c, "prepSeconds", Combat.PREP_SECONDS);
        Combat.CATCH_BASE_BALLS = (int) getD(c, "catchBaseBalls", Combat.CATCH_BASE_BALLS);
        Combat.CATCH_SHARE_BALLS = (int) getD(c, "catchShareBalls", Combat.CATCH_SHARE_BALLS);
        Combat.CATCH_RATE_MULT = getD(c, "catchRateMult", Combat.CATCH_RATE_MULT);
        Combat.CATCH_MISS = getD(c, "catchThrowMiss", Combat.CATCH_MISS);
        Combat.CATCH_NICE = getD(c, "catchThrowNice", Combat.CATCH_NICE);
        Combat.CATCH_GREAT = getD(c, "catchThrowGreat", Combat.CATCH_GREAT);
        Combat.CATCH_EXCELLENT = getD(c, "catchThrowExcellent", Combat.CATCH_EXCELLENT);
        Combat.CATCH_IV_FLOOR_PCT = getD(c, "catchIvFloorPercent", Combat.CATCH_IV_FLOOR_PCT);
        Combat.CATCH_PERFECT_ODDS = (int) getD(c, "catchPerfectOdds", Combat.CATCH_PERFECT_ODDS);
        Combat.CATCH_SHINY_ODDS = (int) getD(c, "catchShinyOdds", Combat.CATCH_SHINY_ODDS);
        Combat.CATCH_BERRY_RAZZ = getD(c, "catchBerryRazz", Combat.CATCH_BERRY_RAZZ);
        Combat.CATCH_BERRY_CANDIED = getD(c, "catchBerryCandied", Combat.CATCH_BERRY_CANDIED);
    }

    /**
     * Writes every knob on each save, so the file always lists all combat keys. Int fields come
     * out as whole numbers (20, not 20.0). A key written here must match its key in loadCombat, or
     * the value is lost on reload.
     */
    private static JsonObject saveCombat() {
        JsonObject c = new JsonObject();
        c.addProperty("stab", Combat.STAB);
        c.addProperty("damageScale", Combat.DAMAGE_SCALE);
        c.addProperty("superEffective", Combat.SUPER_EFFECTIVE);
        c.addProperty("notVeryEffective", Combat.NOT_VERY_EFFECTIVE);
        c.addProperty("weatherBoost", Combat.WEATHER);
        c.addProperty("shadowMultiplier", Combat.SHADOW);
        c.addProperty("energyCap", Combat.ENERGY_CAP);
        c.addProperty("chargedCost", Combat.CHARGED_COST);
        c.addProperty("fastEnergyGain", Combat.FAST_ENERGY_GAIN);
        c.addProperty("energyPerDamage", Combat.ENERGY_PER_DAMAGE);
        c.addProperty("dodgeMultiplier", Combat.DODGE_MULT);
        c.addProperty("bossAttackMult", Combat.BOSS_ATTACK_MULT);
        c.addProperty("bossAttackTimeMult", Combat.BOSS_ATTACK_TIME_MULT);
        c.addProperty("bossFastPeriodTicks", Combat.BOSS_FAST_PERIOD);
        c.addProperty("bossEnergyGain", Combat.BOSS_ENERGY_GAIN);
        c.addProperty("bossEnergyJitter", Combat.BOSS_ENERGY_JITTER);
        c.addProperty("telegraphTicks", Combat.TELEGRAPH_TICKS);
        c.addProperty("defeatTicks", Combat.DEFEAT_TICKS);
        c.addProperty("reformTicks", Combat.REFORM_TICKS);
        c.addProperty("waveMinSeconds", Combat.WAVE_MIN_SECONDS);
        c.addProperty("aoeRadius", Combat.AOE_RADIUS);
        c.addProperty("bossFallbackFrac", Combat.BOSS_FALLBACK_FRAC);
        c.addProperty("prepSeconds", Combat.PREP_SECONDS);
        c.addProperty("catchBaseBalls", Combat.CATCH_BASE_BALLS);
        c.addProperty("catchShareBalls", Combat.CATCH_SHARE_BALLS);
        c.addProperty("catchRateMult", Combat.CATCH_RATE_MULT);
        c.addProperty("catchThrowMiss", Combat.CATCH_MISS);
        c.addProperty("catchThrowNice", Combat.CATCH_NICE);
        c.addProperty("catchThrowGreat", Combat.CATCH_GREAT);
        c.addProperty("catchThrowExcellent", Combat.CATCH_EXCELLENT);
        c.addProperty("catchIvFloorPercent", Combat.CATCH_IV_FLOOR_PCT);
        c.addProperty("catchPerfectOdds", Combat.CATCH_PERFECT_ODDS);
        c.addProperty("catchShinyOdds", Combat.CATCH_SHINY_ODDS);
        c.addProperty("catchBerryRazz", Combat.CATCH_BERRY_RAZZ);
        c.addProperty("catchBerryCandied", Combat.CATCH_BERRY_CANDIED);
        return c;
    }

    /**
     * Only static members exist, so the class is never instantiated.
     */
    private PokeRaidsConfig() {}
}
