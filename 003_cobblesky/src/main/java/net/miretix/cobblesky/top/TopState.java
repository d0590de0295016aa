/*
 * Keeps per-player scoring inputs in one server-wide saved object. get() returns the stored
 * instance, creating it with TopState::new or reading it through load. Setters create a player's
 * Entry on demand through of(), while peek() only reads. method_75 writes each Entry as a compound
 * in a "Players" list and load reads the same keys back, so a key change must be made in both.
 */
package net.miretix.cobblesky.top;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

public final class TopState extends class_18 {

    private static final String ID = "cobblesky_top";

    /**
     * Raw scoring inputs for one player; the fields are mutable and package-private.
     */
    static final class Entry {
        double pokemonPoints;
        /**
         * Wall-clock milliseconds of the latest setPokemon call.
         */
        long pokemonScannedAt;
        final Map<String, Integer> dexTiers = new HashMap<>();
        /**
         * Counts keyed "tier:pass" by addRaid, so tier 3 with pass "x" is stored as "3:x";
         * research counts are keyed by band.
         */
        final Map<String, Integer> raids = new HashMap<>();
        final Map<String, Integer> research = new HashMap<>();
        int questsTier1;
        int questsTier2;
    }

    private final Map<UUID, Entry> players = new HashMap<>();

    public static TopState get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(
                new class_18.class_8645<>(TopState::new, TopState::load, null), ID);
    }

    /**
     * Stores an empty Entry on first use without calling method_80, so a lookup alone does not
     * flag a change.
     */
    Entry of(UUID player) {
        return players.computeIfAbsent(player, k -> new Entry());
    }

    /**
     * Returns null for players never recorded, and adds nothing.
     */
    Entry peek(UUID player) {
        return players.get(player);
    }

    void setPokemon(UUID player, double points) {
        Entry e = of(player);
        e.pokemonPoints = points;
        e.pokemonScannedAt = System.currentTimeMillis();
        method_80();
    }

    void setDex(UUID player, Map<String, Integer> byTier) {
        Entry e = of(player);
        // The whole tier map is replaced, not merged with the old counts.
        e.dexTiers.clear();
        e.dexTiers.putAll(byTier);
        method_80();
    }

    void addRaid(UUID player, int tier, String pass) {
        // merge starts a new key at 1 and adds 1 to an existing count.
        of(player).raids.merge(tier + ":" + pass, 1, Integer::sum);
        method_80();
    }

    void addResearch(UUID player, String band) {
        of(player).research.merge(band, 1, Integer::sum);
        method_80();
    }

    void setQuests(UUID player, int tier1, int tier2) {
        Entry e = of(player);
        // Returns before method_80 when both tiers are unchanged; the other setters call it every
        // time.
        if (e.questsTier1 == tier1 && e.questsTier2 == tier2) return;
        e.questsTier1 = tier1;
        e.questsTier2 = tier2;
        method_80();
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        // HashMap iteration order decides the list order, and load does not rely on it.
        players.forEach((id, e) -> {
            class_2487 t = new class_2487();
            t.method_25927("Player", id);
            t.method_10549("Pokemon", e.pokemonPoints);
            t.method_10544("PokemonAt", e.pokemonScannedAt);
            t.method_10566("Dex", counts(e.dexTiers));
            t.method_10566("Raids", counts(e.raids));
            t.method_10566("Research", counts(e.research));
            t.method_10569("Quests1", e.questsTier1);
            t.method_10569("Quests2", e.questsTier2);
            list.add(t);
        });
        tag.method_10566("Players", list);
        return tag;
    }

    private static class_2487 counts(Map<String, Integer> map) {
        class_2487 t = new class_2487();
        // Writes each map entry as an int under its own key.
        map.forEach(t::method_10569);
        return t;
    }

    private static TopState load(class_2487 tag, class_7225.class_7874 registries) {
        TopState s = new TopState();
        class_2499 list = tag.method_10554("Players", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 t = list.method_10602(i);
            Entry e = new Entry();
            e.pokemonPoints = t.method_10574("Pokemon");
            e.pokemonScannedAt = t.method_10537("PokemonAt");
            class_2487 dex = t.method_10562("Dex");
            for (String k : dex.method_10541()) e.dexTiers.put(k, dex.method_10550(k));
            class_2487 raids = t.method_10562("Raids");
            for (String k : raids.method_10541()) e.raids.put(k, raids.method_10550(k));
            class_2487 research = t.method_10562("Research");
            for (String k : research.method_10541()) e.research.put(k, research.method_10550(k));
            e.questsTier1 = t.method_10550("Quests1");
            e.questsTier2 = t.method_10550("Quests2");
            // A UUID repeated in the list replaces the entry read earlier.
            s.players.put(t.method_25926("Player"), e);
        }
        return s;
    }
}
