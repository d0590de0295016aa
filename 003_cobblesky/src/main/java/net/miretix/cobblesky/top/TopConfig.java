package net.miretix.cobblesky.top;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.config.CobbleSkyConfig;

/**
 * The island-top scoring config, read from {@code island-top.json} in the
 * CobbleSky config directory. Missing map keys fall back to the defaults, and
 * the merged config is written back.
 */
public final class TopConfig {
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting().disableHtmlEscaping().create();

    boolean enabled = true;
    /** Interval between automatic scans, in ticks. */
    int scanIntervalTicks = 6000;
    /** Rank cache lifetime in seconds. */
    int rankingCacheSeconds = 60;

    /** Points per level. */
    double pointsPerLevel = 25;
    /** Points per Pokédex tier (lowercase keys). */
    Map<String, Double> dexTierPoints = new LinkedHashMap<>();

    /**
     * These pokemon fields are read by IslandTop.scan and points (the IV and EV weights through PokemonValuer);
     * their defaults are written out to the file as they stand.
     */
    int pokemonCounted = 31;
    double pokemonMultiplier = 5;
    double pokemonExponent = 1.0 / 3.0;
    double pokemonTierExponent = 0.32;
    double pokemonIvAt100 = 10;
    double pokemonEvMaxBonus = 1.0;
    double pokemonShinyMultiplier = 1.0;
    double pokemonShinyPoints = 20;

    /** Flat island value per theme. */
    Map<String, Double> islandPoints = new LinkedHashMap<>();
    /** Points per won raid by tier (keys as strings). */
    Map<String, Double> raidTierPoints = new LinkedHashMap<>();
    /** Multiplier on raid points by pass type. */
    Map<String, Double> raidPassMultipliers = new LinkedHashMap<>();
    /** Points per completed research step by difficulty. */
    Map<String, Double> researchPoints = new LinkedHashMap<>();

    /**
     * The defaults live in the constructor so that load() can build a fresh instance and merge its
     * map keys.
     */
    TopConfig() {
        dexTierPoints.put("common", 1.0);
        dexTierPoints.put("uncommon", 2.0);
        dexTierPoints.put("unlisted", 2.0);
        dexTierPoints.put("starter", 3.0);
        dexTierPoints.put("rare", 4.0);
        dexTierPoints.put("fossil", 4.0);
        dexTierPoints.put("ultra-rare", 8.0);
        // Keys must match the tier names exactly; mixed separators such as "ultra-rare" and
        // "ultra_beast" are kept as they are.
        dexTierPoints.put("pseudo_legendary", 10.0);
        dexTierPoints.put("paradox", 10.0);
        dexTierPoints.put("ultra_beast", 10.0);
        dexTierPoints.put("legendary", 20.0);
        dexTierPoints.put("mythical", 25.0);
        dexTierPoints.put("restricted", 30.0);

        islandPoints.put("forest", 25.0);
        islandPoints.put("savanna", 50.0);
        islandPoints.put("desert", 100.0);
        islandPoints.put("hills", 150.0);
        islandPoints.put("tundra", 200.0);
        islandPoints.put("swamp", 250.0);
        islandPoints.put("badlands", 300.0);
        islandPoints.put("jungle", 425.0);

        raidTierPoints.put("1", 3.0);
        raidTierPoints.put("3", 10.0);
        raidTierPoints.put("5", 30.0);
        raidTierPoints.put("6", 50.0);

        raidPassMultipliers.put("regular", 1.0);
        raidPassMultipliers.put("ex", 1.0);
        raidPassMultipliers.put("premium", 0.5);
        raidPassMultipliers.put("remote", 0.5);

        researchPoints.put("very_easy", 1.0);
        researchPoints.put("easy", 2.0);
        researchPoints.put("moderate", 4.0);
    }

    /**
     * Replaced as a whole by load(), so readers see either the old or the new config, never a
     * half-built one.
     */
    private static TopConfig current = new TopConfig();

    static TopConfig get() {
        return current;
    }

    static void load() {
        Path file = CobbleSkyConfig.dir().resolve("island-top.json");
        TopConfig loaded = null;
        boolean readFailed = false;
        try {
            // Gson leaves fields missing from the file at the constructor values; a map given in
            // the file replaces the whole default map, and the merge below restores any missing
            // keys.
            if (Files.exists(file)) loaded = GSON.fromJson(Files.readString(file), TopConfig.class);
        } catch (Exception e) {
            CobbleSky.LOGGER.error("[CobbleSky] could not read island-top.json, using defaults", e);
            readFailed = true;
        }
        // An unreadable or absent file falls back to the defaults; an unreadable file is left
        // untouched.
        if (loaded == null) loaded = new TopConfig();
        // Fill in map keys missing from older files.
        TopConfig defaults = new TopConfig();
        // putIfAbsent keeps any value the user set; only keys not present are added back.
        defaults.dexTierPoints.forEach(loaded.dexTierPoints::putIfAbsent);
        defaults.islandPoints.forEach(loaded.islandPoints::putIfAbsent);
        defaults.raidTierPoints.forEach(loaded.raidTierPoints::putIfAbsent);
        defaults.raidPassMultipliers.forEach(loaded.raidPassMultipliers::putIfAbsent);
        defaults.researchPoints.forEach(loaded.researchPoints::putIfAbsent);
        current = loaded;
        if (readFailed) return;
        try {
            Files.createDirectories(file.getParent());
            // The merged config is written back after a successful read, so new keys show up in
            // the file after a load.
            Files.writeString(file, GSON.toJson(loaded));
        } catch (Exception e) {
            CobbleSky.LOGGER.warn("[CobbleSky] could not write island-top.json: {}", e.toString());
        }
    }

    /** A won raid's points including the pass multiplier. */
    double raidPoints(int tier, String pass) {
        // Tiers with no key score 0, for example tier 2; unknown passes count at full value. Tier
        // 6 with a premium pass gives 50 * 0.5 = 25.
        return raidTierPoints.getOrDefault(String.valueOf(tier), 0.0)
                * raidPassMultipliers.getOrDefault(pass, 1.0);
    }
}
