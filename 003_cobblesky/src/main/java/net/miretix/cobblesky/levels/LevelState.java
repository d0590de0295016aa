/*
 * Server-wide store for each player's XP total and caught species, kept as one data object in the
 * overworld's storage so every caller of get shares the same maps. Mutators call method_80 only
 * when something actually changed, except setXp, which always does. method_75 writes both maps
 * into a tag, and load rebuilds them from the same keys.
 */
package net.miretix.cobblesky.levels;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Persisted in the overworld's cobblesky_levels data: per-player XP (levels
 * are derived from it) and the set of distinct species each player caught.
 */
public final class LevelState extends class_18 {

    private static final String ID = "cobblesky_levels";

    /**
     * Only XP is stored; Levels recomputes levels from it, and missing players read as 0.
     */
    private final Map<UUID, Integer> xp = new HashMap<>();
    /**
     * Per-player species names, kept as a set so each species counts once.
     */
    private final Map<UUID, Set<String>> caught = new HashMap<>();

    public static LevelState get(MinecraftServer server) {
        class_3218 overworld = server.method_30002();
        // Returns the stored instance, creating an empty one through the constructor or reading
        // one through load when first requested.
        return overworld.method_17983().method_17924(
                new class_18.class_8645<>(LevelState::new, LevelState::load, null), ID);
    }

    public int xpOf(UUID player) {
        return xp.getOrDefault(player, 0);
    }

    /** Adds XP and returns the new total; non-positive amounts change nothing. */
    public int addXp(UUID player, int amount) {
        // Zero or negative amounts change nothing and skip method_80, so removing XP has to go
        // through setXp.
        if (amount <= 0) {
            return xpOf(player);
        }
        int total = xpOf(player) + amount;
        xp.put(player, total);
        method_80();
        return total;
    }

    /** Sets XP directly, never below 0. */
    public void setXp(UUID player, int amount) {
        // Negative input is stored as 0, and the value is not limited to the cap's XP.
        xp.put(player, Math.max(0, amount));
        method_80();
    }

    /** Records a species the player has caught. Returns true for a catch that
     *  is new to them. */
    public boolean firstCatch(UUID player, String species) {
        // Null or blank species are never recorded.
        if (species == null || species.isBlank()) {
            return false;
        }
        // The player's set is created on first use; add returns false for a repeat, which skips
        // method_80 and reports the catch as not new.
        boolean added = caught.computeIfAbsent(player, k -> new LinkedHashSet<>()).add(species);
        if (added) {
            method_80();
        }
        return added;
    }

    /** Distinct species the player has caught. */
    public int speciesCount(UUID player) {
        // Unknown players read as 0 without creating an entry.
        return caught.getOrDefault(player, Set.of()).size();
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        class_2499 players = new class_2499();
        // One compound per player, holding the UUID and the XP total.
        xp.forEach((id, total) -> {
            class_2487 entry = new class_2487();
            entry.method_25927("Player", id);
            entry.method_10569("Xp", total);
            players.add(entry);
        });
        tag.method_10566("Players", players);

        class_2499 species = new class_2499();
        // Species are flattened into one entry per player-species pair; load groups them back by
        // player.
        caught.forEach((id, names) -> names.forEach(name -> {
            class_2487 entry = new class_2487();
            entry.method_25927("Player", id);
            entry.method_10582("Species", name);
            species.add(entry);
        }));
        tag.method_10566("Caught", species);
        return tag;
    }

    private static LevelState load(class_2487 tag, class_7225.class_7874 registries) {
        LevelState state = new LevelState();
        class_2499 players = tag.method_10554("Players", 10);
        for (int i = 0; i < players.size(); i++) {
            class_2487 entry = players.method_10602(i);
            // A later entry for the same player overwrites an earlier one.
            state.xp.put(entry.method_25926("Player"), entry.method_10550("Xp"));
        }
        class_2499 species = tag.method_10554("Caught", 10);
        for (int i = 0; i < species.size(); i++) {
            class_2487 entry = species.method_10602(i);
            // Loaded sets are HashSets, so after a reload the iteration order follows hashing
            // rather than catch order.
            state.caught.computeIfAbsent(entry.method_25926("Player"), k -> new HashSet<>())
                    .add(entry.method_10558("Species"));
        }
        return state;
    }
}
