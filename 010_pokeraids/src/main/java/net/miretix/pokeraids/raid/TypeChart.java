/*
 * Holds a fixed type-effectiveness table and turns it into a damage multiplier for one attacking
 * type against a defender's types. The static initializer fills a nested map, from lowercase
 * attacking type to lowercase defending type to a signed step count, once at class load;
 * afterwards it is only read. multiplier multiplies one factor per defending type, so the factors
 * for dual types compound. Its bases are Combat.SUPER_EFFECTIVE and Combat.NOT_VERY_EFFECTIVE.
 */
package net.miretix.pokeraids.raid;

import com.cobblemon.mod.common.api.types.ElementalType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Flat type-effectiveness table keyed by attacking type and defending type.
 */
public final class TypeChart {

    // attack type -> defending type -> +1 super, -1 resist, -2 immune
    private static final Map<String, Map<String, Integer>> CHART = new HashMap<>();

    static {
        // [superEffective, resisted, immune] per attacking type.
        String[] none = {};
        // Each row passes super-effective, resisted and immune defenders in that order, with the
        // empty array standing for none.
        put("normal",   none,                        new String[]{"rock", "steel"}, new String[]{"ghost"});
        put("fire",     new String[]{"grass","ice","bug","steel"}, new String[]{"fire","water","rock","dragon"}, none);
        put("water",    new String[]{"fire","ground","rock"}, new String[]{"water","grass","dragon"}, none);
        put("electric", new String[]{"water","flying"}, new String[]{"electric","grass","dragon"}, new String[]{"ground"});
        put("grass",    new String[]{"water","ground","rock"}, new String[]{"fire","grass","poison","flying","bug","dragon","steel"}, none);
        put("ice",      new String[]{"grass","ground","flying","dragon"}, new String[]{"fire","water","ice","steel"}, none);
        put("fighting", new String[]{"normal","ice","rock","dark","steel"}, new String[]{"poison","flying","psychic","bug","fairy"}, new String[]{"ghost"});
        put("poison",   new String[]{"grass","fairy"}, new String[]{"poison","ground","rock","ghost"}, new String[]{"steel"});
        put("ground",   new String[]{"fire","electric","poison","rock","steel"}, new String[]{"grass","bug"}, new String[]{"flying"});
        put("flying",   new String[]{"grass","fighting","bug"}, new String[]{"electric","rock","steel"}, none);
        put("psychic",  new String[]{"fighting","poison"}, new String[]{"psychic","steel"}, new String[]{"dark"});
        put("bug",      new String[]{"grass","psychic","dark"}, new String[]{"fire","fighting","poison","flying","ghost","steel","fairy"}, none);
        put("rock",     new String[]{"fire","ice","flying","bug"}, new String[]{"fighting","ground","steel"}, none);
        put("ghost",    new String[]{"psychic","ghost"}, new String[]{"dark"}, new String[]{"normal"});
        put("dragon",   new String[]{"dragon"}, new String[]{"steel"}, new String[]{"fairy"});
        put("dark",     new String[]{"psychic","ghost"}, new String[]{"fighting","dark","fairy"}, none);
        put("steel",    new String[]{"ice","rock","fairy"}, new String[]{"fire","water","electric","steel"}, none);
        put("fairy",    new String[]{"fighting","dragon","dark"}, new String[]{"fire","poison","steel"}, none);
    }

    /**
     * Builds one row: super-effective defenders get +1, resisted get -1 and immune get -2. A later
     * call for the same atk replaces the earlier row.
     */
    private static void put(String atk, String[] superT, String[] resistT, String[] immuneT) {
        Map<String, Integer> m = new HashMap<>();
        for (String d : superT) m.put(d, 1);
        for (String d : resistT) m.put(d, -1);
        // Immune entries are written last, so they win if a defender is also listed as
        // super-effective or resisted.
        for (String d : immuneT) m.put(d, -2);
        CHART.put(atk, m);
    }

    /**
     * Multiplier for an attacking type against the defender's types; unknown attack types give 1.0.
     * Immunities are treated as two resisted steps.
     */
    public static double multiplier(String attackType, Iterable<ElementalType> defenderTypes) {
        // Lowercasing with Locale.ROOT makes the lookup case-insensitive whatever the default
        // locale is; a null attackType throws here.
        Map<String, Integer> row = CHART.get(attackType.toLowerCase(Locale.ROOT));
        if (row == null) return 1.0;
        double mult = 1.0;
        for (ElementalType d : defenderTypes) {
            // A defender missing from the row gives 0 steps and leaves mult unchanged.
            int steps = row.getOrDefault(d.getShowdownId().toLowerCase(Locale.ROOT), 0);
            // Example: fire against grass/steel applies +1 twice, giving SUPER_EFFECTIVE squared.
            // An immunity at -2 gives NOT_VERY_EFFECTIVE squared rather than zero.
            if (steps > 0) mult *= Math.pow(Combat.SUPER_EFFECTIVE, steps);
            else if (steps < 0) mult *= Math.pow(Combat.NOT_VERY_EFFECTIVE, -steps);
        }
        // An empty defenderTypes skips the loop, so 1.0 is returned.
        return mult;
    }

    private TypeChart() {}
}
