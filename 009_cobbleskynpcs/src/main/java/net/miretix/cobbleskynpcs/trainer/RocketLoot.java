package net.miretix.cobbleskynpcs.trainer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.miretix.cobbleskynpcs.CobbleSkyNPCs;

/**
 * Crew drop tables. Each roll makes {@link Table#rolls} draws: a draw picks a quality band by
 * weight, then an entry from that band. Bonus entries roll independently. Read from
 * rocket.json (e.g. grunt.loot).
 */
public final class RocketLoot {

    /** Worst to best - also the order the result list prints in. */
    public static final List<String> BANDS = List.of("common", "uncommon", "rare", "epic");

    private static final Map<String, String> BAND_LABELS = Map.of(
            "common", "&f&lCOMMON", "uncommon", "&a&lUNCOMMON",
            "rare", "&9&lRARE", "epic", "&5&lEPIC");

    /** One possible prize. Amount is "n" or "min-max" (e.g. "2-4"). Chance is a percentage, used by bonus rolls. */
    public static final class Drop {
        String item;
        String amount = "1";
        double chance = 100.0;
        String label;

        Drop() {
        }

        Drop(String item, String amount, double chance, String label) {
            this.item = item;
            this.amount = amount;
            this.chance = chance;
            this.label = label;
        }
    }

    public static final class Table {
        String header = "&c&lROCKET REWARDS";
        int rolls = 2;
        /** Band draw weights; a band with no entries is skipped, so its weight can stay. */
        Map<String, Integer> weights = new LinkedHashMap<>();
        Map<String, List<Drop>> bands = new LinkedHashMap<>();
        /** Independent side rolls, not part of the band draw. */
        List<Drop> bonus = new ArrayList<>();
    }

    /** A won prize ready for the player, with the label it is listed under. */
    record Won(class_1799 stack, String label) {
    }

    private RocketLoot() {
    }

    /** The default grunt table. */
    static Table gruntDefaults() {
        Table t = new Table();
        t.header = "&c&lGRUNT REWARDS";
        t.weights.put("common", 60);
        t.weights.put("uncommon", 30);
        t.weights.put("rare", 10); // no epic band by default
        t.bands.put("common", new ArrayList<>(List.of(
                new Drop("cobblemon:poke_ball", "2-4", 100, null),
                new Drop("cobblemon:razz_berry", "1-2", 100, null),
                new Drop("cobblemon:exp_candy_xs", "1-2", 100, null))));
        t.bands.put("uncommon", new ArrayList<>(List.of(
                new Drop("cobblemon:great_ball", "1-3", 100, null),
                new Drop("cobblemon:exp_candy_s", "1", 100, null),
                new Drop("cobblemon:candied_berry", "1", 100, null))));
        t.bands.put("rare", new ArrayList<>(List.of(
                new Drop("cobblemon:ultra_ball", "1-2", 100, null),
                new Drop("cobblemon:exp_candy_s", "2-3", 100, null),
                new Drop("cobblemon:rare_candy", "1", 100, null))));
        // Bonus rolls; the fragment is skipped when ShadowMons is not installed
        t.bonus.add(new Drop("cobbleskynpcs:deciphered_orders", "1", 50, "&c&lROCKET"));
        t.bonus.add(new Drop("cobblesky_shadowmons:purification_fragment", "1", 25, "&b&lPURIFY"));
        return t;
    }

    /** Rolls what one defeated member yields - band draws merge into one stack per item. */
    static List<Won> roll(Table table, class_5819 rng) {
        List<Won> out = new ArrayList<>();
        if (table == null) return out;
        Map<String, Won> merged = new LinkedHashMap<>();
        // Negative roll counts are clamped to zero draws.
        for (int i = 0; i < Math.max(0, table.rolls); i++) {
            String band = rollBand(table, rng);
            // Null means no band has both entries and positive weight; further draws would fail
            // too, so stop.
            if (band == null) break;
            List<Drop> entries = table.bands.get(band);
            Won w = make(entries.get(rng.method_43048(entries.size())), BAND_LABELS.get(band), rng);
            if (w == null) continue;
            // Merged by registry id, so two draws of the same item across bands add up into one
            // stack.
            String key = class_7923.field_41178
                    .method_10221(w.stack().method_7909()).toString();
            Won had = merged.get(key);
            if (had == null) {
                merged.put(key, w);
            } else {
                // Stacking can exceed the item's max stack size; give() still inserts or drops it.
                had.stack().method_7933(w.stack().method_7947());
                // Keep the best band seen as the display tier
                if (BANDS.indexOf(bandOf(w.label())) > BANDS.indexOf(bandOf(had.label()))) {
                    merged.put(key, new Won(had.stack(), w.label()));
                }
            }
        }
        // Worst to best, stable among equals
        List<Won> banded = new ArrayList<>(merged.values());
        banded.sort((a, b) -> Integer.compare(BANDS.indexOf(bandOf(a.label())), BANDS.indexOf(bandOf(b.label()))));
        out.addAll(banded);
        for (Drop d : table.bonus) {
            // chance is a percentage: 25 means the draw succeeds when the roll times 100 is below
            // 25; 100 or more always wins.
            if (rng.method_43058() * 100 >= d.chance) continue;
            Won w = make(d, d.label == null ? "&d&lBONUS" : d.label, rng);
            if (w != null) out.add(w);
        }
        return out;
    }

    /** The band a label rendered from ("&a&lUNCOMMON" -> "uncommon"); custom labels rank common. */
    private static String bandOf(String label) {
        for (Map.Entry<String, String> e : BAND_LABELS.entrySet()) {
            if (e.getValue().equals(label)) return e.getKey();
        }
        return "common";
    }

    private static String rollBand(Table table, class_5819 rng) {
        int total = 0;
        // Bands are weighed in BANDS order only; a key in weights or bands outside BANDS is never
        // drawn.
        for (String b : BANDS) if (has(table, b)) total += table.weights.getOrDefault(b, 0);
        if (total <= 0) return null;
        // Example with 60/30/10: total 100, pick 0-59 is common, 60-89 uncommon, 90-99 rare.
        int pick = rng.method_43048(total);
        for (String b : BANDS) {
            if (!has(table, b)) continue;
            pick -= table.weights.getOrDefault(b, 0);
            if (pick < 0) return b;
        }
        return null;
    }

    private static boolean has(Table table, String band) {
        List<Drop> list = table.bands.get(band);
        return list != null && !list.isEmpty();
    }

    /** Resolves one table entry into a stack; a bad item id is logged and skipped. */
    private static Won make(Drop d, String label, class_5819 rng) {
        class_1792 item = null;
        try {
            // An unparseable id throws and is treated like an unregistered one.
            class_2960 id = class_2960.method_60654(d.item);
            if (class_7923.field_41178.method_10250(id)) {
                item = class_7923.field_41178.method_10223(id);
            }
        } catch (RuntimeException ignored) {
        }
        if (item == null) {
            CobbleSkyNPCs.LOGGER.warn("[CobbleSky-NPCs] Rocket loot item '{}' does not exist - skipped", d.item);
            return null;
        }
        int[] range = range(d.amount);
        // Example "2-4": lo 2 plus a draw of 0..2 gives 2, 3 or 4.
        int amount = range[0] >= range[1] ? range[0] : range[0] + rng.method_43048(range[1] - range[0] + 1);
        // A zero or negative amount yields no prize instead of an empty stack.
        return amount <= 0 ? null : new Won(new class_1799(item, amount), label);
    }

    /** "1-4" -> {1, 4}; a single number gives an exact amount; garbage falls back to 1. */
    private static int[] range(String raw) {
        try {
            String s = raw == null ? "1" : raw.trim();
            // The search starts at index 1 so a leading minus sign is read as a negative number,
            // not a range.
            int dash = s.indexOf('-', 1);
            if (dash < 0) {
                int v = Integer.parseInt(s);
                return new int[]{v, v};
            }
            int lo = Integer.parseInt(s.substring(0, dash).trim());
            int hi = Integer.parseInt(s.substring(dash + 1).trim());
            // Reversed bounds are swapped, so "4-2" behaves like "2-4".
            return new int[]{Math.min(lo, hi), Math.max(lo, hi)};
        } catch (NumberFormatException bad) {
            return new int[]{1, 1};
        }
    }

    /** Hands one prize to the player with a coloured chat line; a full inventory drops at their feet. */
    static void giveOne(class_3222 player, Won w) {
        class_2561 line = CobbleSkyNPCs.colour(w.label() + " &rx" + w.stack().method_7947()
                + " ").method_27661().method_10852(w.stack().method_7964());
        // A copy is given because insertion shrinks the stack while the chat line has already read
        // the count.
        RocketItems.give(player, w.stack().method_7972());
        player.method_43496(line);
    }
}
