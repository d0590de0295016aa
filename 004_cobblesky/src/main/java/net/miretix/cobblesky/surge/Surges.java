/*
 * Rolls, tracks and ends temporary surges on each island region of a plot, and applies them to
 * wild spawning. load reads surges.json, fills in defaults and writes the merged result back. tick
 * is called repeatedly but works only on every 20th call: it expires finished surges, re-paces
 * player spawners and rolls new surges for plots with a team member online. Active surges sit in
 * ACTIVE, keyed by packed plot indices and then by region index. surgeAt maps a block position to
 * that key so affectWeight and affectSpawn can boost matching types; all of this state is static
 * and shared by these paths.
 */
package net.miretix.cobblesky.surge;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.spawner.PlayerSpawner;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.config.CobbleSkyConfig;
import net.miretix.cobblesky.config.Messages;
import net.miretix.cobblesky.island.IslandBuilder;
import net.miretix.cobblesky.island.IslandGrid;
import net.miretix.cobblesky.island.IslandState;
import net.miretix.cobblesky.island.IslandUpgrades;
import net.miretix.cobblesky.island.RegionColours;

/**
 * Regional Surges. Every island has a list of elemental types - spawn weights of matching species are
 * multiplied and matching wild Pokemon roll a far better shiny chance. Every island rolls for a surge on an
 * interval with a fixed chance, and a surge has a definite end (configured in surges.json).
 */
public final class Surges {

    /**
     * px and pz are plot indices, region indexes IslandBuilder.REGION_ISLAND, and types, minutes
     * and shinyOneIn are fixed when the surge starts; endsAt is wall-clock milliseconds, and
     * boosted counts how many times affectWeight multiplied a weight for this surge.
     */
    public record Surge(int px, int pz, int region, List<String> types, int minutes,
                        int shinyOneIn, long endsAt, AtomicLong boosted) {}

    /**
     * Pretty printing keeps the rewritten surges.json readable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * These initial values match load's fallbacks and are replaced each time load runs.
     */
    private static boolean enabled = true;
    private static int rollMinutes = 60;
    private static int chanceOneIn = 10;
    /**
     * byTier indexes these lists by upgrade tier, with tier 1 taking the first entry and any
     * higher tier past the end taking the last.
     */
    private static List<Integer> durationByTier = List.of(15, 30, 45, 60);
    private static List<Integer> shinyOneInByTier = List.of(2048, 1024);
    private static float weightMultiplier = 3.0f;
    private static float spawnRateMultiplier = 1.5f;
    /**
     * Maps island name to its lowercase type list; it stays empty until load runs, so start
     * returns null before then.
     */
    private static final Map<String, List<String>> TYPES = new LinkedHashMap<>();
    /**
     * Type name to a six-digit hex colour without '#', which announce prefixes with "&#".
     */
    private static final Map<String, String> TYPE_COLOURS = new LinkedHashMap<>();

    /** ACTIVE[key(px,pz)][region] */
    private static final Map<Long, Map<Integer, Surge>> ACTIVE = new HashMap<>();
    /**
     * Wall-clock time of each plot's next surge roll, keyed like ACTIVE; entries are never
     * removed, so a plot keeps its schedule while its team is offline.
     */
    private static final Map<Long, Long> NEXT_ROLL = new HashMap<>();
    /**
     * Counts tick calls so the surge work runs once every 20 calls.
     */
    private static int tickCounter;

    private Surges() {
    }

    /**
     * Packs px into the high 32 bits and pz into the low 32; the mask stops a negative pz from
     * sign-extending over px, so px=1, pz=-1 gives 0x00000001FFFFFFFF.
     */
    private static long key(int px, int pz) {
        return ((long) px << 32) | (pz & 0xFFFFFFFFL);
    }

    /**
     * The keys of DEFAULT_TYPES decide which islands exist: load iterates them, so an island in
     * the JSON that is not listed here is ignored.
     */
    private static final Map<String, String> DEFAULT_TYPES = new LinkedHashMap<>();
    private static final Map<String, String> DEFAULT_COLOURS = new LinkedHashMap<>();
    /** players whose wild spawn cadence is currently sped up by a surge. */
    private static final Set<UUID> SPED_UP = new HashSet<>();

    static {
        // Each value is a comma-separated list in the same form the config file uses, parsed by
        // parseTypes.
        DEFAULT_TYPES.put("tundra", "ice, psychic");
        DEFAULT_TYPES.put("forest", "grass, bug");
        DEFAULT_TYPES.put("swamp", "ghost, poison");
        DEFAULT_TYPES.put("savanna", "normal, flying");
        DEFAULT_TYPES.put("plains", "normal, grass");
        DEFAULT_TYPES.put("desert", "fire, ground");
        DEFAULT_TYPES.put("badlands", "dark, steel");
        DEFAULT_TYPES.put("hills", "flying, rock");
        DEFAULT_TYPES.put("jungle", "dragon, fairy");

        // Only these type keys are read from typeColours; other keys in the file are dropped on
        // rewrite.
        DEFAULT_COLOURS.put("normal", "A8A77A");
        DEFAULT_COLOURS.put("fire", "EE8130");
        DEFAULT_COLOURS.put("water", "6390F0");
        DEFAULT_COLOURS.put("electric", "F7D02C");
        DEFAULT_COLOURS.put("grass", "7AC74C");
        DEFAULT_COLOURS.put("ice", "96D9D6");
        DEFAULT_COLOURS.put("fighting", "C22E28");
        DEFAULT_COLOURS.put("poison", "A33EA1");
        DEFAULT_COLOURS.put("ground", "E2BF65");
        DEFAULT_COLOURS.put("flying", "A98FF3");
        DEFAULT_COLOURS.put("psychic", "F95587");
        DEFAULT_COLOURS.put("bug", "A6B91A");
        DEFAULT_COLOURS.put("rock", "B6A136");
        DEFAULT_COLOURS.put("ghost", "735797");
        DEFAULT_COLOURS.put("dragon", "6F35FC");
        DEFAULT_COLOURS.put("dark", "705746");
        DEFAULT_COLOURS.put("steel", "B7B7CE");
        DEFAULT_COLOURS.put("fairy", "D685AD");
    }

    /**
     * Must run before surges can start, since it fills TYPES; safe to call again, as every setting
     * is rebuilt and the maps are cleared first.
     */
    public static void load() {
        Path file = CobbleSkyConfig.dir().resolve("surges.json");
        JsonObject json = new JsonObject();
        boolean readFailed = false;
        try {
            if (Files.exists(file)) {
                JsonObject read = GSON.fromJson(Files.readString(file), JsonObject.class);
                if (read != null) json = read;
            }
        } catch (Exception e) {
            CobbleSky.LOGGER.error("[CobbleSky] could not read {}, using defaults", file, e);
            readFailed = true;
        }

        // A missing key means enabled; only an explicit false turns surges off.
        enabled = !json.has("enabled") || json.get("enabled").getAsBoolean();
        // Clamped to at least 1 so the roll interval and the nextInt bound in tick can never be
        // zero.
        rollMinutes = Math.max(1, json.has("rollMinutes") ? json.get("rollMinutes").getAsInt() : 60);
        chanceOneIn = Math.max(1, json.has("chanceOneIn") ? json.get("chanceOneIn").getAsInt() : 10);
        durationByTier = intList(json, "durationMinutesByTier", List.of(15, 30, 45, 60));
        shinyOneInByTier = intList(json, "shinyOneInByTier", List.of(2048, 1024));
        weightMultiplier = json.has("weightMultiplier") ? json.get("weightMultiplier").getAsFloat() : 3.0f;
        // Values below 1 are raised to 1, so a surge never slows spawning or lowers the chunk cap.
        spawnRateMultiplier = Math.max(1, json.has("spawnRateMultiplier")
                ? json.get("spawnRateMultiplier").getAsFloat() : 1.5f);

        TYPES.clear();
        JsonObject types = json.has("types") ? json.getAsJsonObject("types") : new JsonObject();
        // For each known island, the file's string wins, else the default, and both pass through
        // parseTypes.
        for (Map.Entry<String, String> d : DEFAULT_TYPES.entrySet()) {
            String list = types.has(d.getKey()) ? types.get(d.getKey()).getAsString() : d.getValue();
            TYPES.put(d.getKey(), parseTypes(list));
        }
        TYPE_COLOURS.clear();
        JsonObject colours = json.has("typeColours") ? json.getAsJsonObject("typeColours") : new JsonObject();
        for (Map.Entry<String, String> d : DEFAULT_COLOURS.entrySet()) {
            TYPE_COLOURS.put(d.getKey(),
                    colours.has(d.getKey()) ? colours.get(d.getKey()).getAsString() : d.getValue());
        }

        // The merged settings are written back after a successful read, so missing keys appear in
        // the file; an unreadable file is left untouched.
        if (readFailed) return;
        JsonObject out = new JsonObject();
        out.addProperty("enabled", enabled);
        out.addProperty("rollMinutes", rollMinutes);
        out.addProperty("chanceOneIn", chanceOneIn);
        out.add("durationMinutesByTier", GSON.toJsonTree(durationByTier));
        out.add("shinyOneInByTier", GSON.toJsonTree(shinyOneInByTier));
        out.addProperty("weightMultiplier", weightMultiplier);
        out.addProperty("spawnRateMultiplier", spawnRateMultiplier);
        JsonObject outTypes = new JsonObject();
        TYPES.forEach((island, names) -> outTypes.addProperty(island, String.join(", ", names)));
        out.add("types", outTypes);
        JsonObject outColours = new JsonObject();
        TYPE_COLOURS.forEach(outColours::addProperty);
        out.add("typeColours", outColours);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(out));
        } catch (Exception e) {
            CobbleSky.LOGGER.error("[CobbleSky] could not write {}", file, e);
        }
    }

    /**
     * Every element is clamped to at least 1; a missing key, a non-array value or an empty array
     * gives the fallback, so byTier never sees an empty list.
     */
    private static List<Integer> intList(JsonObject json, String key, List<Integer> fallback) {
        if (json.has(key) && json.get(key).isJsonArray()) {
            List<Integer> out = new ArrayList<>();
            json.getAsJsonArray(key).forEach(e -> out.add(Math.max(1, e.getAsInt())));
            return out.isEmpty() ? fallback : List.copyOf(out);
        }
        return fallback;
    }

    /**
     * Converts the 1-based tier to an index clamped into range: with [15, 30, 45, 60], tier 0
     * gives 15, tier 3 gives 45 and tier 7 gives 60.
     */
    private static int byTier(List<Integer> values, int tier) {
        return values.get(Math.max(0, Math.min(values.size() - 1, tier - 1)));
    }

    /**
     * Drops anything after a ':' in each entry, trims, lowercases and removes repeats in order, so
     * "Ice, psychic:2, ice" yields [ice, psychic]; blank entries are skipped.
     */
    private static List<String> parseTypes(String list) {
        List<String> out = new ArrayList<>();
        for (String part : list.split(",")) {
            String type = part.split(":")[0].trim().toLowerCase(Locale.ROOT);
            if (!type.isEmpty() && !out.contains(type)) out.add(type);
        }
        return out;
    }

    // ---- lifecycle ----

    public static void tick(MinecraftServer server) {
        // Everything below runs once per 20 calls; wall-clock time, not this count, drives expiry
        // and rolls.
        if (++tickCounter < 20) return;
        tickCounter = 0;
        long now = System.currentTimeMillis();

        // expire
        ACTIVE.values().forEach(regions -> regions.values().removeIf(s -> {
            if (now < s.endsAt()) return false;
            announce(server, s, "surge_end");
            return true;
        }));
        // Dropping empty plot maps keeps the ACTIVE.isEmpty shortcut in surgeAt effective.
        ACTIVE.values().removeIf(Map::isEmpty);

        // Pacing runs before the enabled check so players are returned to normal pace when surges
        // end while surges are disabled.
        paceSpawners(server);

        if (!enabled) return;
        IslandState state = IslandState.get(server);

        // roll once per interval per online plot
        Map<Long, int[]> plotsOnline = new HashMap<>();
        // putIfAbsent leaves one entry per plot however many teammates are online.
        for (class_3222 p : server.method_3760().method_14571()) {
            int[] plot = state.teamPlot(p.method_5667());
            if (plot != null) plotsOnline.putIfAbsent(key(plot[0], plot[1]), plot);
        }
        long interval = rollMinutes * 60_000L;
        for (Map.Entry<Long, int[]> e : plotsOnline.entrySet()) {
            // A plot seen for the first time is scheduled one full interval ahead instead of
            // rolling at once.
            long next = NEXT_ROLL.computeIfAbsent(e.getKey(), k -> now + interval);
            if (now < next) continue;
            // The next roll is scheduled before rolling, so the interval passes whether or not any
            // region starts a surge.
            NEXT_ROLL.put(e.getKey(), now + interval);
            int px = e.getValue()[0], pz = e.getValue()[1];
            for (int r = 0; r < IslandBuilder.REGION_ISLAND.length; r++) {
                // Locked regions and regions already surging are skipped; each remaining region
                // rolls independently, so chanceOneIn=10 with three eligible regions averages 0.3
                // new surges per interval.
                if (!state.isRegionUnlocked(px, pz, r) || active(px, pz, r) != null) continue;
                if (ThreadLocalRandom.current().nextInt(chanceOneIn) == 0) start(server, px, pz, r);
            }
        }
    }

    /**
     * Also callable directly without a roll; it replaces any surge already in that region without
     * an end announcement, and returns null if the island has no types.
     */
    public static Surge start(MinecraftServer server, int px, int pz, int region) {
        String island = IslandBuilder.REGION_ISLAND[region];
        List<String> types = TYPES.get(island);
        if (types == null || types.isEmpty()) return null;
        IslandState state = IslandState.get(server);
        // Duration and shiny odds come from the plot's upgrade tiers through byTier.
        int minutes = byTier(durationByTier, state.upgradeTier(px, pz, IslandUpgrades.DURATION.id()));
        int shinyOneIn = byTier(shinyOneInByTier, state.upgradeTier(px, pz, IslandUpgrades.SHINY.id()));
        Surge s = new Surge(px, pz, region, List.copyOf(types), minutes, shinyOneIn,
                System.currentTimeMillis() + minutes * 60_000L, new AtomicLong());
        // The region map is created on first use and may be left empty by end until the next tick
        // removes it.
        ACTIVE.computeIfAbsent(key(px, pz), k -> new HashMap<>()).put(region, s);
        CobbleSky.LOGGER.info("[CobbleSky] Surge started on plot {},{} {} island ({})", px, pz, island,
                String.join(", ", s.types()));
        announce(server, s, "surge_start");
        return s;
    }

    /**
     * Returns false when the region has no surge; otherwise removes it at once and announces the
     * end, without waiting for expiry.
     */
    public static boolean end(MinecraftServer server, int px, int pz, int region) {
        Map<Integer, Surge> regions = ACTIVE.get(key(px, pz));
        Surge s = regions == null ? null : regions.remove(region);
        if (s == null) return false;
        announce(server, s, "surge_end");
        return true;
    }

    public static Surge active(int px, int pz, int region) {
        Map<Integer, Surge> regions = ACTIVE.get(key(px, pz));
        return regions == null ? null : regions.get(region);
    }

    /**
     * Returns a fresh list, so callers can iterate it while surges start or end.
     */
    public static List<Surge> all() {
        List<Surge> out = new ArrayList<>();
        ACTIVE.values().forEach(r -> out.addAll(r.values()));
        return out;
    }

    /**
     * Does nothing if the message key is silenced; otherwise it sends only to team members of the
     * plot who are online.
     */
    private static void announce(MinecraftServer server, Surge s, String key) {
        if (Messages.silent(key)) return;
        String island = IslandBuilder.REGION_ISLAND[s.region()];
        String islandName = Character.toUpperCase(island.charAt(0)) + island.substring(1);
        String islandColour = "&#" + RegionColours.rgb(island);
        List<String> named = new ArrayList<>();
        for (String t : s.types()) {
            // Unknown types fall back to white.
            named.add("&#" + TYPE_COLOURS.getOrDefault(t, "FFFFFF")
                    + Character.toUpperCase(t.charAt(0)) + t.substring(1));
        }
        // Types are joined with an island-coloured ampersand, so [ice, psychic] becomes
        // "&#96D9D6Ice &#<island>& &#F95587Psychic".
        String types = String.join(" " + islandColour + "& ", named);
        IslandState state = IslandState.get(server);
        for (UUID member : state.teamAt(s.px(), s.pz())) {
            class_3222 p = server.method_3760().method_14602(member);
            if (p != null) Messages.send(p, key,
                    "island_colour", islandColour, "island", islandName,
                    "types", types, "minutes", s.minutes());
        }
    }

    // ---- wild spawn pace ----

    /**
     * Players standing in a surging region get a faster spawn timer and a higher per-chunk cap; everyone
     * else is reset to the configured Cobblemon cap. Only players whose state changed are touched.
     */
    private static void paceSpawners(MinecraftServer server) {
        // Read on every pass, so a changed Cobblemon per-chunk setting is picked up the next time
        // a player's state flips.
        float baseCap = Cobblemon.config.getPokemonPerChunk();
        for (class_3222 p : server.method_3760().method_14571()) {
            boolean surging = surgingAt(p.method_51469(), p.method_24515());
            // Only players whose surging state differs from SPED_UP are updated, so spawners are
            // not reset every second.
            if (surging == SPED_UP.contains(p.method_5667())) continue;
            PlayerSpawner spawner = PlayerExtensionsKt.getSpawner(p);
            spawner.setTickTimerMultiplier(surging ? spawnRateMultiplier : 1.0f);
            // The cap is scaled by the same multiplier as the timer, so a base cap of 8 becomes 12
            // at 1.5.
            spawner.setMaxPokemonPerChunk(surging ? baseCap * spawnRateMultiplier : baseCap);
            if (surging) SPED_UP.add(p.method_5667());
            else SPED_UP.remove(p.method_5667());
        }
        // Forgetting players who went offline means they are re-evaluated from scratch when they
        // rejoin.
        SPED_UP.removeIf(id -> server.method_3760().method_14602(id) == null);
    }

    /**
     * Only non-shiny Pokémon inside a surging region qualify, and at least one of their types must
     * be in the surge's list.
     */
    static void affectSpawn(class_1297 entity) {
        if (!(entity instanceof PokemonEntity pe)) return;
        if (!(entity.method_37908() instanceof class_3218 level)) return;
        Surge s = surgeAt(level, entity.method_24515());
        Pokemon pokemon = pe.getPokemon();
        if (s == null || pokemon.getShiny()) return;
        boolean surgeType = false;
        for (ElementalType t : pokemon.getTypes()) {
            if (s.types().contains(t.getShowdownId().toLowerCase(Locale.ROOT))) surgeType = true;
        }
        if (!surgeType) return;
        // Top the normal shiny rate up to the surge rate by pure additional chance, so a surge never
        // makes shinies rarer than the normal rate.
        double base = 1.0 / Math.max(1, Cobblemon.config.getShinyRate());
        double target = 1.0 / s.shinyOneIn();
        if (target <= base) return;
        // The normal roll has already failed, so a second roll at extra makes the total chance
        // base + (1 − base) × extra, which equals target; with base 1/4096 and target 1/1024,
        // extra ≈ 0.000733.
        double extra = (target - base) / (1.0 - base);
        if (ThreadLocalRandom.current().nextDouble() < extra) pokemon.setShiny(true);
    }

    /** Whether a surge is active on the island region containing this spot. */
    static boolean surgingAt(class_3218 level, class_2338 pos) {
        return surgeAt(level, pos) != null;
    }

    private static Surge surgeAt(class_3218 level, class_2338 pos) {
        // The isEmpty check avoids the world and grid lookups whenever no surge is active
        // anywhere.
        if (ACTIVE.isEmpty() || !CobbleSky.isIslandWorld(level)) return null;
        int region = IslandGrid.regionIndex(pos.method_10263(), pos.method_10260());
        // A negative index means the position lies in no island region.
        if (region < 0) return null;
        return active(IslandGrid.plotIndexX(pos.method_10263()), IslandGrid.plotIndexZ(pos.method_10260()), region);
    }

    /**
     * Returns the weight unchanged unless the position is surging and the detail is a Pokémon
     * detail; a match multiplies the weight once even when both types match.
     */
    static float affectWeight(SpawnDetail detail, class_3218 level, class_2338 pos,
                              float weight) {
        Surge s = surgeAt(level, pos);
        if (s == null || !(detail instanceof PokemonSpawnDetail pokemonDetail)) return weight;
        String speciesName = pokemonDetail.getPokemon().getSpecies();
        // details without a species are left unchanged
        if (speciesName == null) return weight;
        // An unknown species name leaves the weight unchanged.
        Species species = PokemonSpecies.INSTANCE.getByName(speciesName.toLowerCase(Locale.ROOT));
        if (species == null) return weight;
        // The form is chosen from the detail's aspects, so a form's own types decide the match.
        FormData form = species.getForm(pokemonDetail.getPokemon().getAspects());
        for (ElementalType t : form.getTypes()) {
            if (s.types().contains(t.getShowdownId().toLowerCase(Locale.ROOT))) {
                // Counts weight calculations rather than actual spawns, since a detail may be
                // weighed without being picked.
                s.boosted().incrementAndGet();
                return weight * weightMultiplier;
            }
        }
        return weight;
    }
}
