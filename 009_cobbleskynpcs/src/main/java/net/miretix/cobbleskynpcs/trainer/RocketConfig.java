/*
 * Holds the Team Rocket setup (spawn timing, leader and boss chances, and the grunt, leader and
 * boss crews with their teams, level multipliers and loot) as one static config instance. The
 * first use builds the built-in defaults. load() either writes those defaults to rocket.json or
 * parses the file with Gson. It then checks the required parts and fills in missing spawning,
 * grunt loot and level tables, writing the file back when anything was added. Other code reads the
 * result through get(); a failed load leaves the previous instance in place.
 */
package net.miretix.cobbleskynpcs.trainer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.miretix.cobbleskynpcs.CobbleSkyNPCs;

/**
 * Team Rocket crew configuration, read from {@code rocket.json} in the mod's config directory.
 */
public final class RocketConfig {

    /**
     * HTML escaping is off so the '&' colour codes in crew names and labels are written to
     * rocket.json as typed rather than as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /** One crew rank. {@code slots} is a team matrix; {@code levels} the per-size level multipliers. */
    public static final class Crew {
        String name;
        String skin;
        boolean slimArms = false;
        String npcClass;
        int skill = 3;
        /**
         * Multipliers indexed by team size; crew() copies them into a mutable list of the crew's
         * own.
         */
        List<Double> levels;
        /**
         * Each inner list is one slot's candidate species, split from a comma list by slots().
         */
        List<List<String>> slots = new ArrayList<>();
        int catchSlot = 1;
        int catchBalls = 6;
        double catchChance = 0.35;
        /** Reward entries for this crew. */
        List<String> rewards = new ArrayList<>();
        /** What a beaten member drops - see {@link RocketLoot}. */
        RocketLoot.Table loot;
    }

    public static final class Spawning {
        boolean enabled = true;
        double firstMinDays = 1;
        double firstMaxDays = 3;
        double minDays = 3;
        double maxDays = 5;
        boolean daytimeOnly = true;
    }

    Spawning spawning;
    double leaderChance = 0.0;
    double bossChance = 0.0;
    /** The default grunt crew. */
    Crew grunt = crew("&cTeam Rocket Grunt", "grunt.png", "rocket_grunt", 3, GRUNT_LEVELS, 6, 0.35);
    /** Grunt team matrices, keyed by type name. */
    Map<String, List<List<String>>> gruntTypes = new LinkedHashMap<>();
    /** Named leaders, keyed by leader id. */
    Map<String, Crew> leaders = new LinkedHashMap<>();
    /** The boss. */
    Crew boss;

    /**
     * Sets only the fields that differ per rank; slots, rewards, loot and slimArms keep the Crew
     * defaults unless the caller sets them afterwards.
     */
    private static Crew crew(String name, String skin, String npcClass, int skill, List<Double> levels,
                             int balls, double chance) {
        Crew c = new Crew();
        c.name = name;
        c.skin = skin;
        c.npcClass = npcClass;
        c.skill = skill;
        c.levels = new ArrayList<>(levels);
        c.catchBalls = balls;
        c.catchChance = chance;
        return c;
    }

    /**
     * Builds exactly three slots, splitting each on commas with no trimming. For example
     * "haunter,arbok,crobat" gives [haunter, arbok, crobat]. Each slot is wrapped in an ArrayList
     * so the parsed config stays mutable.
     */
    private static List<List<String>> slots(String s0, String s1, String s2) {
        List<List<String>> out = new ArrayList<>();
        for (String slot : new String[]{s0, s1, s2}) out.add(new ArrayList<>(List.of(slot.split(","))));
        return out;
    }

    /**
     * Returns a new instance on every call, so load() can replace current without sharing lists
     * with an earlier default. Spawning has no field initializer and is set here.
     */
    static RocketConfig defaults() {
        RocketConfig r = new RocketConfig();
        r.spawning = new Spawning();
        r.grunt.loot = RocketLoot.gruntDefaults();

        // The LinkedHashMap keeps these 18 types in insertion order when they are written to
        // rocket.json.
        Map<String, List<List<String>>> t = r.gruntTypes;
        t.put("normal", slots("rattata,meowth,sentret", "lickitung,porygon,aipom", "snorlax,kangaskhan,tauros"));
        t.put("fire", slots("charmander,growlithe,vulpix", "ponyta,houndour,slugma", "magmar,ninetales,arcanine"));
        t.put("water", slots("magikarp,psyduck,horsea", "poliwag,krabby,tentacool", "gyarados,lapras,slowbro"));
        t.put("grass", slots("bulbasaur,oddish,bellsprout", "exeggcute,tangela,sunkern", "victreebel,exeggutor,vileplume"));
        t.put("electric", slots("pikachu,magnemite,mareep", "voltorb,electabuzz,elekid", "jolteon,raichu,ampharos"));
        t.put("ice", slots("swinub,sneasel,snorunt", "jynx,delibird,seel", "lapras,dewgong,glalie"));
        t.put("fighting", slots("machop,mankey,makuhita", "hitmonlee,hitmonchan,heracross", "machoke,primeape,hariyama"));
        t.put("poison", slots("zubat,grimer,ekans", "koffing,venonat,nidoranm", "muk,arbok,weezing"));
        t.put("ground", slots("sandshrew,diglett,cubone", "phanpy,gligar,rhyhorn", "marowak,donphan,sandslash"));
        t.put("flying", slots("pidgey,spearow,hoothoot", "murkrow,natu,doduo", "pidgeotto,fearow,dodrio"));
        t.put("psychic", slots("abra,drowzee,slowpoke", "girafarig,spoink,natu", "hypno,kadabra,xatu"));
        t.put("bug", slots("caterpie,weedle,venonat", "scyther,pinsir,yanma", "beedrill,venomoth,scizor"));
        t.put("rock", slots("geodude,onix,nosepass", "omanyte,kabuto,sudowoodo", "graveler,rhydon,aerodactyl"));
        t.put("ghost", slots("gastly,misdreavus,shuppet", "haunter,duskull,sableye", "gengar,banette,dusclops"));
        t.put("dragon", slots("trapinch,noibat,swablu", "dragonair,shelgon,gabite", "kingdra,altaria,flygon"));
        t.put("dark", slots("houndour,murkrow,poochyena", "sneasel,sableye,absol", "mightyena,houndoom,honchkrow"));
        t.put("steel", slots("magnemite,aron,bronzor", "skarmory,steelix,mawile", "magneton,lairon,scizor"));
        t.put("fairy", slots("snubbull,togepi,clefairy", "jigglypuff,marill,cleffa", "granbull,azumarill,clefable"));

        Crew vesper = crew("&cVesper", "vesper.png", "rocket_leader", 4, LEADER_LEVELS, 8, 0.25);
        vesper.slimArms = true;
        vesper.slots = slots("misdreavus", "haunter,arbok,crobat", "gengar,muk,mismagius");
        Crew rook = crew("&cRook", "rook.png", "rocket_leader", 4, LEADER_LEVELS, 8, 0.25);
        rook.slots = slots("rhyhorn", "rhydon,steelix,golem", "tyranitar,aerodactyl,rhyperior");
        Crew talon = crew("&cTalon", "talon.png", "rocket_leader", 4, LEADER_LEVELS, 8, 0.25);
        talon.slots = slots("murkrow", "skarmory,sneasel,houndoom", "honchkrow,weavile,salamence");
        // These keys match RocketItems.LEADER_MODELS, which is how each default leader's insignia
        // gets its own model number.
        r.leaders.put("vesper", vesper);
        r.leaders.put("rook", rook);
        r.leaders.put("talon", talon);

        Crew gio = crew("&cGiovanni", "giovanni.png", "rocket_boss", 5, BOSS_LEVELS, 10, 0.15);
        gio.slots = slots("persian", "nidoking,rhyperior,kingler", "mewtwo,articuno,zapdos,moltres");
        r.boss = gio;
        return r;
    }

    private static final List<Double> GRUNT_LEVELS = List.of(0.5, 0.75, 0.9);
    private static final List<Double> LEADER_LEVELS = List.of(1.0, 1.1, 1.25);
    private static final List<Double> BOSS_LEVELS = List.of(1.25, 1.5, 1.75);

    /** Fills a missing or empty level table with the given defaults; true when something was filled. */
    private static boolean fillLevels(Crew c, List<Double> fallback) {
        if (c != null && (c.levels == null || c.levels.isEmpty())) {
            c.levels = new ArrayList<>(fallback);
            return true;
        }
        return false;
    }

    /**
     * Replaced only by a successful load(); until then it holds the built-in defaults.
     */
    private static RocketConfig current = defaults();

    static RocketConfig get() {
        return current;
    }

    /** Loads rocket.json (writing defaults on first run). A broken file keeps the previous crews. */
    public static boolean load() {
        Path file = CobbleSkyNPCs.configDir().resolve("rocket.json");
        try {
            // On first run the defaults become current and are also written out, creating the
            // config directory if needed.
            if (!Files.exists(file)) {
                current = defaults();
                Files.createDirectories(file.getParent());
                Files.writeString(file, GSON.toJson(current));
                return true;
            }
            RocketConfig loaded = GSON.fromJson(Files.readString(file), RocketConfig.class);
            // A null result means the file parsed to nothing. An empty gruntTypes map, which is
            // also what a file without that key yields, is rejected as well.
            if (loaded == null || loaded.grunt == null || loaded.gruntTypes == null || loaded.gruntTypes.isEmpty()) {
                throw new IllegalStateException("rocket.json needs \"grunt\" and at least one entry in \"gruntTypes\"");
            }
            // A missing leaders map is replaced in memory only; it does not count as an added
            // default, so on its own it does not trigger a rewrite.
            if (loaded.leaders == null) loaded.leaders = new LinkedHashMap<>();
            // Fill in defaults for missing fields, and write them back so the file is complete
            boolean added = false;
            if (loaded.spawning == null) {
                loaded.spawning = new Spawning();
                added = true;
            }
            if (loaded.grunt.loot == null) {
                loaded.grunt.loot = RocketLoot.gruntDefaults();
                added = true;
            }
            // The compound assignment still calls fillLevels every time, so every crew with an
            // empty table is filled even after added is already true.
            added |= fillLevels(loaded.grunt, GRUNT_LEVELS);
            for (Crew leader : loaded.leaders.values()) added |= fillLevels(leader, LEADER_LEVELS);
            added |= fillLevels(loaded.boss, BOSS_LEVELS);
            if (added) {
                // The rewrite happens before current is replaced, so a write failure lands in the
                // catch and the previous config stays active.
                Files.writeString(file, GSON.toJson(loaded));
                CobbleSkyNPCs.LOGGER.info("[CobbleSky-NPCs] added missing defaults (spawning, loot or levels) to rocket.json");
            }
            current = loaded;
            return true;
        } catch (Exception e) {
            CobbleSkyNPCs.LOGGER.error("[CobbleSky-NPCs] could not read rocket.json, keeping the previous crews", e);
            return false;
        }
    }

}
