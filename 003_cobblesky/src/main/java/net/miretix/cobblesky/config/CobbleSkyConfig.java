/*
 * Holds the mod's global settings as public static fields that other code reads directly, filled
 * by load from settings.json in a cobblesky folder under the Fabric config directory. When the
 * file is absent, load writes the current field values through save and keeps them. Otherwise it
 * overwrites only the fields whose keys are present. A read or parse failure is logged, and fields
 * assigned before the failure keep their new values. Per-job time multipliers sit in a sorted map
 * read through timeScale, which falls back to 1.
 */
package net.miretix.cobblesky.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.miretix.cobblesky.CobbleSky;

/**
 * cobblesky/settings.json — global tunables. Missing keys keep their
 * defaults; a missing file is written out with the defaults.
 */
public final class CobbleSkyConfig {

    private static final com.google.gson.Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    public static String language = "en_us";

    public static boolean unlockAllOnCreate = false;

    public static int warpsDefault = 3;

    public static int teleportGraceTicks = 40;

    public static int maxTeamSize = 4;

    public static int repeatDeleteWindowHours = 24;
    public static int repeatDeleteCooldownHours = 6;

    public static double clayUnderWaterChance = 0.4;

    public static boolean levelsEnabled = true;
    public static int levelXpAtCap = 1_000_000;
    public static int levelCap = 100;
    /** comma-separated "level:colour code" pairs */
    public static String levelColours = "24:&f,49:&a,74:&b,99:&6,100:&4";

    // per-event xp
    public static int xpCatch = 10;
    public static int xpNewSpecies = 25;
    public static int xpShiny = 100;
    public static int xpBattleWild = 5;
    public static int xpBattlePlayer = 25;
    public static int xpHarvest = 1;
    public static int xpHatch = 20;

    /** movement speed of a Pokémon posted to a work station */
    public static double jobsWorkerSpeed = 0.5;
    /** per job (its enum name): a multiplier on the job's time; 1 when unset */
    public static final java.util.Map<String, Double> jobsTimeScale = new java.util.TreeMap<>();

    /**
     * Keys are case-sensitive job enum names. With the map holding {"X": 2.0}, timeScale("X")
     * gives 2.0 and any other name gives 1.0.
     */
    public static double timeScale(String jobName) {
        return jobsTimeScale.getOrDefault(jobName, 1.0);
    }

    private CobbleSkyConfig() {
    }

    public static Path dir() {
        // This is resolved again on each call rather than cached.
        return FabricLoader.getInstance().getConfigDir().resolve("cobblesky");
    }

    /**
     * The jobsTimeScale map is never cleared here, so a second call merges file entries into those
     * already present.
     */
    public static void load() {
        Path file = dir().resolve("settings.json");
        try {
            Files.createDirectories(dir());
            if (!Files.exists(file)) {
                // This writes the fields' current values, which are the defaults only while
                // nothing has assigned them before load.
                save(file);
                return;
            }
            JsonObject json = GSON.fromJson(Files.readString(file), JsonObject.class);
            // Gson returns null for an empty file, so an empty settings.json leaves every default
            // in place without rewriting the file.
            if (json == null) return;
            // A value of the wrong type throws, for example "warpsDefault": "abc" from getAsInt.
            // The catch below then stops reading, so keys handled earlier keep their file values
            // and later keys stay at their defaults.
            if (json.has("language")) language = json.get("language").getAsString();
            if (json.has("unlockAllOnCreate")) unlockAllOnCreate = json.get("unlockAllOnCreate").getAsBoolean();
            if (json.has("warpsDefault")) warpsDefault = json.get("warpsDefault").getAsInt();
            if (json.has("teleportGraceTicks")) teleportGraceTicks = json.get("teleportGraceTicks").getAsInt();
            if (json.has("maxTeamSize")) maxTeamSize = json.get("maxTeamSize").getAsInt();
            if (json.has("repeatDeleteWindowHours")) repeatDeleteWindowHours = json.get("repeatDeleteWindowHours").getAsInt();
            if (json.has("repeatDeleteCooldownHours")) repeatDeleteCooldownHours = json.get("repeatDeleteCooldownHours").getAsInt();
            if (json.has("clayUnderWaterChance")) clayUnderWaterChance = json.get("clayUnderWaterChance").getAsDouble();
            if (json.has("levelsEnabled")) levelsEnabled = json.get("levelsEnabled").getAsBoolean();
            if (json.has("levelXpAtCap")) levelXpAtCap = json.get("levelXpAtCap").getAsInt();
            if (json.has("levelColours")) levelColours = json.get("levelColours").getAsString();
            if (json.has("levelCap")) levelCap = json.get("levelCap").getAsInt();
            if (json.has("xpCatch")) xpCatch = json.get("xpCatch").getAsInt();
            if (json.has("xpNewSpecies")) xpNewSpecies = json.get("xpNewSpecies").getAsInt();
            if (json.has("xpShiny")) xpShiny = json.get("xpShiny").getAsInt();
            if (json.has("xpBattleWild")) xpBattleWild = json.get("xpBattleWild").getAsInt();
            if (json.has("xpBattlePlayer")) xpBattlePlayer = json.get("xpBattlePlayer").getAsInt();
            if (json.has("xpHarvest")) xpHarvest = json.get("xpHarvest").getAsInt();
            if (json.has("xpHatch")) xpHatch = json.get("xpHatch").getAsInt();
            if (json.has("jobsWorkerSpeed")) jobsWorkerSpeed = json.get("jobsWorkerSpeed").getAsDouble();
            // Every key is stored as given, including names that match no job. A non-object value
            // or a non-numeric entry throws into the catch.
            if (json.has("jobsTimeScale")) json.getAsJsonObject("jobsTimeScale").entrySet()
                    .forEach(e -> jobsTimeScale.put(e.getKey(), e.getValue().getAsDouble()));
        } catch (Exception e) {
            // Catching Exception covers I/O errors, malformed JSON and type mismatches from the
            // getAs calls alike.
            CobbleSky.LOGGER.error("[CobbleSky] could not read settings.json, using defaults", e);
        }
    }

    /**
     * This is called only when the file is missing. Every field is written, so the file lists each
     * setting for editing.
     */
    private static void save(Path file) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("language", language);
        json.addProperty("unlockAllOnCreate", unlockAllOnCreate);
        json.addProperty("warpsDefault", warpsDefault);
        json.addProperty("teleportGraceTicks", teleportGraceTicks);
        json.addProperty("maxTeamSize", maxTeamSize);
        json.addProperty("repeatDeleteWindowHours", repeatDeleteWindowHours);
        json.addProperty("repeatDeleteCooldownHours", repeatDeleteCooldownHours);
        json.addProperty("clayUnderWaterChance", clayUnderWaterChance);
        json.addProperty("levelsEnabled", levelsEnabled);
        json.addProperty("levelXpAtCap", levelXpAtCap);
        json.addProperty("levelColours", levelColours);
        json.addProperty("levelCap", levelCap);
        json.addProperty("xpCatch", xpCatch);
        json.addProperty("xpNewSpecies", xpNewSpecies);
        json.addProperty("xpShiny", xpShiny);
        json.addProperty("xpBattleWild", xpBattleWild);
        json.addProperty("xpBattlePlayer", xpBattlePlayer);
        json.addProperty("xpHarvest", xpHarvest);
        json.addProperty("xpHatch", xpHatch);
        json.addProperty("jobsWorkerSpeed", jobsWorkerSpeed);
        JsonObject scales = new JsonObject();
        // One entry is written for each Job constant, taken through timeScale so unset jobs appear
        // as 1.0.
        for (net.miretix.cobblesky.jobs.Job job : net.miretix.cobblesky.jobs.Job.values()) scales.addProperty(job.name(), timeScale(job.name()));
        json.add("jobsTimeScale", scales);
        Files.writeString(file, GSON.toJson(json));
        CobbleSky.LOGGER.info("[CobbleSky] wrote default settings to {}", file);
    }
}
