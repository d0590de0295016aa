package net.miretix.pokeraids.raid;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.miretix.pokeraids.PokeRaids;

/**
 * What a raid hands its winners. Two independent sources, both rolled at
 * the end:
 *
 * <ul>
 *   <li><b>The tier loot set</b> - common/uncommon/rare/epic/legendary pools
 *       and weights <i>for that tier</i>. Every winner gets {@link #count}
 *       independent rolls from it, so everyone at a raid can walk away with
 *       different prizes. A tier without a set of its own inherits one from
 *       a lower tier.</li>
 *   <li><b>The species table</b> - optional per-species extras. Each entry
 *       rolls at its own % chance; a species with {@code replaceTier} set
 *       skips the tier set and uses only its own list.</li>
 * </ul>
 *
 * A range amount ("1-3") is rolled per drop. Unknown item ids are left out
 * of the tables at load time, with a warning.
 */
public final class RaidRewards {

    // ---- config model ---------------------------------------------------------

    /** One entry in a pool. {@code min}/{@code max} are the amount range. */
    public record Drop(String item, int min, int max, double chance) {
        public int amount() {
            // Both ends are inclusive, so min 1, max 3 yields 1, 2 or 3; nextInt's upper bound is
            // exclusive, hence max + 1. min >= max means a fixed amount and no roll.
            return min >= max ? min : ThreadLocalRandom.current().nextInt(min, max + 1);
        }
        public String amountText() {
            // Mirrors the "1-3" form that parseRange reads back, so a saved drop reloads with the
            // same range.
            return min >= max ? String.valueOf(min) : (min + "-" + max);
        }
    }

    /** What landed on a player. */
    public record Won(String item, int amount, String band) {}

    /** Bands in drop order, commonest first. */
    public static final List<String> BANDS = List.of("common", "uncommon", "rare", "epic", "legendary");

    /**
     * Tier id to band name to drops. Band keys are stored lower-case; empty sets and empty bands
     * are never kept by load.
     */
    private static final Map<Integer, Map<String, List<Drop>>> byTier    = new LinkedHashMap<>();
    /**
     * Keyed by key(species): namespace stripped and lower-cased, so "ns:Foo" and "foo" share one
     * entry.
     */
    private static final Map<String, List<Drop>>               bySpecies = new LinkedHashMap<>();
    /** Species whose ladder replaces the tier set instead of adding to it. */
    private static final Set<String>                           speciesReplacesTier = new HashSet<>();
    /**
     * Band weights are relative, not percentages. A band only counts toward the total when the
     * tier's set has drops in it.
     */
    private static final Map<String, Integer>                  weights  = new LinkedHashMap<>();
    private static boolean                                     enabled  = true;
    /** Rolls per player, per raid. */
    private static int                                         count    = 3;
    private static String                                      header   = "&6&lRAID REWARDS";
    private static final Map<String, String>                   bandLines = new LinkedHashMap<>();

    static {
        // Starting weights: legendary off, the rest falling off with rarity.
        weights.put("common", 50); weights.put("uncommon", 35);
        // With these starting weights and every band filled, a roll lands on epic 1 time in 100 (1
        // of 50+35+14+1).
        weights.put("rare", 14);   weights.put("epic", 1);
        // A weight of 0 keeps the band from ever being picked even when it has drops.
        weights.put("legendary", 0);
        // {amount} and {item} are filled in by giveOne; '&' codes become section-sign colour codes
        // through colour().
        bandLines.put("common",    "&f&lCOMMON &rx{amount} {item}");
        bandLines.put("uncommon",  "&a&lUNCOMMON &rx{amount} {item}");
        bandLines.put("rare",      "&9&lRARE &rx{amount} {item}");
        bandLines.put("epic",      "&5&lEPIC &rx{amount} {item}");
        bandLines.put("legendary", "&6&lLEGENDARY &rx{amount} {item}");
    }

    /**
     * Static holder only; never instantiated.
     */
    private RaidRewards() {}

    // ---- accessors -------------------------------------------------------------

    public static boolean              enabled()        { return enabled; }
    public static int                  count()          { return count; }
    /**
     * At least one roll per player, so a non-positive value still yields 1.
     */
    public static void                 setCount(int n)  { count = Math.max(1, n); }
    public static Map<String, Integer> weights()        { return weights; }

    public static boolean setWeight(String band, int w) {
        // Only the five known bands with non-negative weights are accepted; load() is less strict
        // and takes any key and value.
        if (!BANDS.contains(band.toLowerCase(Locale.ROOT)) || w < 0) return false;
        weights.put(band.toLowerCase(Locale.ROOT), w);
        return true;
    }

    // ---- lookups ---------------------------------------------------------------

    /** The drops that actually apply to a tier - its own, or one inherited. */
    public static Map<String, List<Drop>> setFor(int tierId) {
        Map<String, List<Drop>> own = byTier.get(tierId);
        // A tier whose own set exists but is empty falls through to inheritance, as if it had
        // none.
        if (own != null && !own.isEmpty()) return own;
        // No set of its own: start at the tier's reward fallback and walk
        // down to tier 1.
        RaidTier tier = RaidTier.byId(tierId);
        // byId may return a different tier for an unknown id; in that case the search starts at
        // the requested id itself. With a match it starts at the tier's configured fallback, which
        // may be lower than tierId.
        int start = tier.id == tierId ? tier.rewardFallback() : tierId;
        // Searches downward only and stops at 1, so a tier never inherits from a higher one.
        // Returns the first non-empty set found.
        for (int t = start; t >= 1; t--) {
            Map<String, List<Drop>> lower = byTier.get(t);
            if (lower != null && !lower.isEmpty()) return lower;
        }
        // Immutable empty map: callers must not add to it.
        return Map.of();
    }

    /** The drops in one band of one tier, or empty. */
    public static List<Drop> band(int tierId, String band) {
        return setFor(tierId).getOrDefault(band.toLowerCase(Locale.ROOT), List.of());
    }

    /** A band's own entries only - no inheritance - for editor display. */
    public static List<Drop> ownBand(int tierId, String band) {
        // Reads byTier directly, so an inheriting tier shows empty here while band() shows the
        // inherited drops.
        Map<String, List<Drop>> set = byTier.get(tierId);
        return set == null ? List.of() : set.getOrDefault(band.toLowerCase(Locale.ROOT), List.of());
    }

    public static List<Drop> forSpecies(String species) {
        return bySpecies.getOrDefault(key(species), List.of());
    }

    public static boolean replacesTier(String species) {
        return speciesReplacesTier.contains(key(species));
    }

    public static void setReplacesTier(String species, boolean replace) {
        if (replace) speciesReplacesTier.add(key(species));
        else         speciesReplacesTier.remove(key(species));
    }

    private static String key(String species) {
        // Only the part after the first ':' is kept, so any namespace is ignored.
        String bare = species.contains(":")
                ? species.substring(species.indexOf(':') + 1) : species;
        return bare.toLowerCase(Locale.ROOT);
    }

    /** Whether an item id resolves in the registry right now. */
    public static boolean isValidItem(String id) {
        return resolve(id) != null;
    }

    private static class_1792 resolve(String id) {
        try {
            // A malformed id throws here; the catch turns that into "unknown item" rather than an
            // error.
            class_2960 rl = class_2960.method_60654(id);
            return class_7923.field_41178.method_10250(rl)
                    ? class_7923.field_41178.method_10223(rl) : null;
        } catch (Exception badId) {
            return null;
        }
    }

    // ---- edit operations -------------------------------------------------------

    /** Appends a drop to a tier's band. */
    public static void add(int tierId, String band, String item, int min, int max) {
        // Min and max are swapped when given in reverse order. Editor-added tier drops always get
        // chance 100, and the tier rolls ignore chance.
        byTier.computeIfAbsent(tierId, t -> new LinkedHashMap<>())
              .computeIfAbsent(band.toLowerCase(Locale.ROOT), b -> new ArrayList<>())
              .add(new Drop(item, Math.min(min, max), Math.max(min, max), 100.0));
    }

    /** Removes a drop by index. Returns the removed entry, or null. */
    public static Drop remove(int tierId, String band, int index) {
        Map<String, List<Drop>> set = byTier.get(tierId);
        if (set == null) return null;
        List<Drop> list = set.get(band.toLowerCase(Locale.ROOT));
        if (list == null || index < 0 || index >= list.size()) return null;
        Drop removed = list.remove(index);
        // Empty bands and sets are dropped, matching load, so setFor can inherit again.
        if (list.isEmpty()) {
            set.remove(band.toLowerCase(Locale.ROOT));
            if (set.isEmpty()) byTier.remove(tierId);
        }
        return removed;
    }

    /** Wipes a tier's whole loot set so the next add starts clean. */
    public static void clear(int tierId) {
        // Leaves the tier with no set, so setFor falls back to a lower tier until something is
        // added again.
        byTier.remove(tierId);
    }

    public static void addSpecies(String species, String item, int min, int max, double chance) {
        // Duplicate items are kept as separate entries, each with its own chance.
        bySpecies.computeIfAbsent(key(species), s -> new ArrayList<>())
                 .add(new Drop(item, Math.min(min, max), Math.max(min, max), chance));
    }

    public static Drop removeSpecies(String species, int index) {
        List<Drop> list = bySpecies.get(key(species));
        if (list == null || index < 0 || index >= list.size()) return null;
        Drop removed = list.remove(index);
        // A ladder emptied of its last drop should stop replacing the tier
        // set, or the species would have no rewards at all.
        if (list.isEmpty()) {
            // The same key must be removed from both collections, or save() would drop the flag
            // while it stayed live.
            bySpecies.remove(key(species));
            speciesReplacesTier.remove(key(species));
        }
        return removed;
    }

    // ---- rolling ---------------------------------------------------------------

    /** Picks one band for one roll, weighted across the bands that have
     *  entries. Returns null when none do. */
    private static String rollBand(int tierId) {
        // Two passes over BANDS in the same order: first the total, then a walk that subtracts
        // each weight. Example: common 50 and rare 14 filled gives total 64; pick 0..49 is common
        // and 50..63 is rare.
        int total = 0;
        for (String b : BANDS) {
            if (!band(tierId, b).isEmpty()) total += weights.getOrDefault(b, 0);
        }
        // Every filled band weighted 0, or no filled bands at all, gives no band and no prize for
        // that roll.
        if (total <= 0) return null;
        int pick = ThreadLocalRandom.current().nextInt(total);
        for (String b : BANDS) {
            if (band(tierId, b).isEmpty()) continue;
            pick -= weights.getOrDefault(b, 0);
            if (pick < 0) return b;
        }
        // Unreachable when weights are unchanged between the two passes.
        return null;
    }

    /** Rolls {@code rolls} prizes from a tier's set. Empty when the set is. */
    public static List<Won> roll(int tierId, int rolls) {
        List<Won> out = new ArrayList<>();
        for (int i = 0; i < rolls; i++) {
            String band = rollBand(tierId);
            // A roll that finds no band is skipped rather than retried, so the list can hold fewer
            // than rolls entries.
            if (band == null) continue;
            List<Drop> pool = band(tierId, band);
            // Within a band every drop is equally likely; Drop.chance plays no part here.
            Drop drop = pool.get(ThreadLocalRandom.current().nextInt(pool.size()));
            out.add(new Won(drop.item(), drop.amount(), band));
        }
        return out;
    }

    /**
     * Computes what every online participant who dealt damage gets, without
     * handing anything over yet. Tier rolls and species extras are rolled
     * per player; when the species replaces the tier set, only its extras
     * are rolled.
     */
    public static Map<UUID, List<Won>> prepare(class_3218 level, RaidTier tier,
                                               String species, Iterable<Participant> participants) {
        // Same as the overload below, with no guaranteed item.
        return prepare(level, tier, species, participants, null);
    }

    /**
     * As {@link #prepare}, plus a guaranteed extra item for every winner.
     * {@code guaranteed} is a full item id; null for none.
     */
    public static Map<UUID, List<Won>> prepare(class_3218 level, RaidTier tier,
                                               String species, Iterable<Participant> participants,
                                               String guaranteed) {
        Map<UUID, List<Won>> out = new LinkedHashMap<>();
        // When rewards are turned off, nobody is listed and nothing is rolled.
        if (!enabled) return out;
        for (Participant part : participants) {
            class_3222 player =
                    level.method_8503().method_3760().method_14602(part.uuid);
            // Participants who are offline or dealt no damage get nothing. Their entry is absent
            // from the map, not empty.
            if (player == null || part.damageDealt <= 0.0) continue;

            List<Won> won = new ArrayList<>();
            // When the species replaces the tier set, no tier rolls happen at all, even if its
            // extras all miss.
            if (!replacesTier(species)) won.addAll(roll(tier.id, count));

            // Species extras: one independent chance per drop.
            for (Drop d : forSpecies(species)) {
                // chance is a percentage: 25.0 hits when the draw of 0..100 falls under 25. A
                // chance of 100 or more always hits, and 0 or less never does.
                if (ThreadLocalRandom.current().nextDouble() * 100.0 < d.chance()) {
                    // Species extras always show under the epic line, whatever they are.
                    won.add(new Won(d.item(), d.amount(), "epic"));
                }
            }
            if (guaranteed != null) won.add(new Won(guaranteed, 1, "legendary"));
            // Players who won nothing get no entry at all, so no empty header is sent to them.
            if (won.isEmpty()) continue;

            // Collapse duplicates so the message reads "x4" not four lines.
            Map<String, Won> merged = new LinkedHashMap<>();
            for (Won w : won) {
                // Amounts of the same item are added up and the rarer band is kept. Example:
                // common x2 plus rare x1 of one item becomes rare x3.
                merged.merge(w.item(), w, (a, b) -> new Won(a.item(), a.amount() + b.amount(),
                        BANDS.indexOf(a.band()) >= BANDS.indexOf(b.band()) ? a.band() : b.band()));
            }
            List<Won> ordered = new ArrayList<>(merged.values());
            // Sorted commonest band first. A band not in BANDS gets index -1 and sorts ahead of
            // common.
            ordered.sort((a, b) -> Integer.compare(BANDS.indexOf(a.band()), BANDS.indexOf(b.band())));
            out.put(part.uuid, ordered);
        }
        return out;
    }

    /** The summary header, coloured, or null when none is set. */
    public static String headerLine() {
        // An empty or null header means no header line is sent.
        return header == null || header.isEmpty() ? null : colour(header);
    }

    /** Hands one prize over and sends its coloured message line. */
    public static void giveOne(class_3222 player, Won w) {
        give(player, w.item(), w.amount());
        // A band with no format, or an empty one, is handed over silently.
        String fmt = bandLines.get(w.band());
        if (fmt != null && !fmt.isEmpty()) {
            player.method_43496(class_2561.method_43470(colour(fmt
                    .replace("{amount}", String.valueOf(w.amount()))
                    .replace("{item}", pretty(w.item())))));
        }
    }

    /** Gives an item, stacking to its real max; drops at the player's feet
     *  once the inventory is full rather than losing it. */
    private static void give(class_3222 player, String id, int amount) {
        class_1792 item = resolve(id);
        if (item == null) {
            PokeRaids.LOGGER.warn("[PokeRaids] reward item '{}' does not exist - skipped", id);
            return;
        }
        int left = amount;
        while (left > 0) {
            // Splits into stacks no larger than the item's max stack size; for example 70 of a
            // 64-stack item becomes 64 and 6.
            int batch = Math.min(left, item.method_7882());
            class_1799 stack = new class_1799(item, batch);
            // Whatever the inventory could not take is left in the stack and dropped as an entity,
            // so nothing is lost.
            if (!player.method_31548().method_7394(stack) && !stack.method_7960()) {
                player.method_7328(stack, false);
            }
            left -= batch;
        }
    }

    private static String colour(String s) {
        return s.replace('&', '\u00A7');
    }

    public static String pretty(String id) {
        // Example: "ns:golden_apple" becomes "Golden Apple"; doubled underscores leave no blank
        // words.
        String path = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
        StringBuilder sb = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    // ---- file ------------------------------------------------------------------

    public static void load(JsonObject root) {
        // Tables are replaced outright, while weights and bandLines are only overlaid, so bands
        // missing from the file keep their current values.
        byTier.clear();
        bySpecies.clear();
        speciesReplacesTier.clear();
        // A missing "enabled" means on, and a missing "count" keeps the current value.
        enabled = !root.has("enabled") || root.get("enabled").getAsBoolean();
        count   = root.has("count") ? Math.max(1, root.get("count").getAsInt()) : count;
        if (root.has("header")) header = root.get("header").getAsString();

        if (root.has("weights")) {
            JsonObject w = root.getAsJsonObject("weights");
            for (String b : w.keySet()) weights.put(b.toLowerCase(Locale.ROOT), w.get(b).getAsInt());
        }
        if (root.has("bandLines")) {
            JsonObject l = root.getAsJsonObject("bandLines");
            for (String b : l.keySet()) bandLines.put(b.toLowerCase(Locale.ROOT), l.get(b).getAsString());
        }
        if (root.has("tiers")) {
            JsonObject tiers = root.getAsJsonObject("tiers");
            for (String tierKey : tiers.keySet()) {
                int tierId;
                // Tier keys are JSON object names and so are strings; non-numeric ones are skipped
                // with a warning.
                try { tierId = Integer.parseInt(tierKey); }
                catch (NumberFormatException bad) {
                    PokeRaids.LOGGER.warn("[PokeRaids] reward tier '{}' is not a number", tierKey);
                    continue;
                }
                JsonObject bands = tiers.getAsJsonObject(tierKey);
                Map<String, List<Drop>> set = new LinkedHashMap<>();
                for (String bandName : bands.keySet()) {
                    List<Drop> list = readDrops(bands.getAsJsonArray(bandName), "tier " + tierId + " " + bandName);
                    // Bands whose items all failed to resolve are left out, letting the tier
                    // inherit if nothing remains.
                    if (!list.isEmpty()) set.put(bandName.toLowerCase(Locale.ROOT), list);
                }
                if (!set.isEmpty()) byTier.put(tierId, set);
            }
        }
        if (root.has("species")) {
            JsonObject species = root.getAsJsonObject("species");
            for (String name : species.keySet()) {
                JsonObject entry = species.getAsJsonObject(name);
                // The replace flag is set even when no drop survives; save() writes flags only for
                // species that still have drops.
                if (entry.has("replaceTier") && entry.get("replaceTier").getAsBoolean()) {
                    speciesReplacesTier.add(key(name));
                }
                List<Drop> list = readDrops(entry.getAsJsonArray("drops"), name);
                if (!list.isEmpty()) bySpecies.put(key(name), list);
            }
        }
    }

    public static JsonObject save() {
        JsonObject root = new JsonObject();
        root.addProperty("enabled", enabled);
        root.addProperty("count",   count);
        // A null header is written as JSON null.
        root.addProperty("header",  header);

        JsonObject w = new JsonObject();
        weights.forEach(w::addProperty);
        root.add("weights", w);

        JsonObject l = new JsonObject();
        bandLines.forEach(l::addProperty);
        root.add("bandLines", l);

        JsonObject tiers = new JsonObject();
        for (var e : byTier.entrySet()) {
            JsonObject bands = new JsonObject();
            // Tier drops are saved without chance, so they reload at the 100 default.
            for (var b : e.getValue().entrySet()) bands.add(b.getKey(), writeDrops(b.getValue(), false));
            tiers.add(String.valueOf(e.getKey()), bands);
        }
        root.add("tiers", tiers);

        JsonObject species = new JsonObject();
        for (var e : bySpecies.entrySet()) {
            JsonObject entry = new JsonObject();
            if (speciesReplacesTier.contains(e.getKey())) entry.addProperty("replaceTier", true);
            entry.add("drops", writeDrops(e.getValue(), true));
            species.add(e.getKey(), entry);
        }
        root.add("species", species);
        return root;
    }

    private static List<Drop> readDrops(JsonArray arr, String owner) {
        List<Drop> list = new ArrayList<>();
        for (JsonElement el : arr) {
            JsonObject o = el.getAsJsonObject();
            String item = o.get("item").getAsString();
            if (resolve(item) == null) {
                // Unknown items are left out of the table, but never silently.
                PokeRaids.LOGGER.warn("[PokeRaids] reward item '{}' ({}) does not exist - dropped from the table", item, owner);
                continue;
            }
            // Amount is read as a string, so both 3 and "1-3" are accepted.
            int[] amount = parseRange(o.has("amount") ? o.get("amount").getAsString() : "1");
            double chance = o.has("chance") ? o.get("chance").getAsDouble() : 100.0;
            list.add(new Drop(item, amount[0], amount[1], chance));
        }
        return list;
    }

    private static JsonArray writeDrops(List<Drop> drops, boolean withChance) {
        JsonArray arr = new JsonArray();
        for (Drop d : drops) {
            JsonObject o = new JsonObject();
            o.addProperty("item", d.item());
            o.addProperty("amount", d.amountText());
            if (withChance) o.addProperty("chance", d.chance());
            arr.add(o);
        }
        return arr;
    }

    /** "3" -> [3,3]; "1-3" -> [1,3]. Anything unparseable is [1,1]. */
    public static int[] parseRange(String raw) {
        try {
            String s = raw.trim();
            // The dash search starts at index 1, so a leading minus sign is part of the number:
            // "-2" is a single value, not a range.
            int dash = s.indexOf('-', 1);
            if (dash < 0) { int v = Integer.parseInt(s); return new int[] { v, v }; }
            int lo = Integer.parseInt(s.substring(0, dash).trim());
            int hi = Integer.parseInt(s.substring(dash + 1).trim());
            // Reversed ranges are put back in order: "5-2" becomes [2,5].
            return new int[] { Math.min(lo, hi), Math.max(lo, hi) };
        } catch (NumberFormatException bad) {
            return new int[] { 1, 1 };
        }
    }

    /** Plain text lines describing one tier's loot. */
    public static List<String> describe(int tierId) {
        List<String> out = new ArrayList<>();
        // Checks only whether the key exists, so an empty own set that falls back is not marked as
        // inherited.
        boolean inherited = !byTier.containsKey(tierId) && !setFor(tierId).isEmpty();
        if (setFor(tierId).isEmpty()) {
            out.add("  no loot set (and no lower tier to inherit from)");
            return out;
        }
        if (inherited) out.add("  (inherited from a lower tier)");

        int total = 0;
        for (String b : BANDS) if (!band(tierId, b).isEmpty()) total += weights.getOrDefault(b, 0);

        for (String b : BANDS) {
            List<Drop> list = band(tierId, b);
            if (list.isEmpty()) continue;
            // Share of rolls among filled bands only, matching rollBand. Example: 50 and 14 gives
            // 78.1% and 21.9%.
            double share = total <= 0 ? 0.0 : 100.0 * weights.getOrDefault(b, 0) / total;
            out.add(String.format(Locale.ROOT, "  %s  weight %d = %.1f%% of rolls",
                    b.toUpperCase(Locale.ROOT), weights.getOrDefault(b, 0), share));
            for (int i = 0; i < list.size(); i++) {
                out.add(String.format(Locale.ROOT, "    [%d] %s x%s", i, list.get(i).item(), list.get(i).amountText()));
            }
        }
        return out;
    }

    /** One species' extras as text. */
    public static String describeSpecies(String species) {
        List<Drop> list = forSpecies(species);
        if (list.isEmpty()) return "no species-specific rewards";
        // Leading text fragment; the caller is expected to print the species name in front of it.
        StringBuilder sb = new StringBuilder(replacesTier(species)
                ? " (replaces the tier set)" : " (bonus on top of the tier set)");
        for (int i = 0; i < list.size(); i++) {
            Drop d = list.get(i);
            sb.append(String.format(Locale.ROOT, "%n  [%d] %s x%s  %.1f%%",
                    i, d.item(), d.amountText(), d.chance()));
        }
        return sb.toString();
    }
}
