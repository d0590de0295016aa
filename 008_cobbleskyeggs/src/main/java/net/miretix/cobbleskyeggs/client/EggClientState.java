package net.miretix.cobbleskyeggs.client;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.miretix.cobbleskyeggs.CobbleSkyEggs;
import net.miretix.cobbleskyeggs.egg.EggTier;
import net.miretix.cobbleskyeggs.net.EggSyncPayload;

/**
 * What the client knows about its own eggs. Updated by [EggOverlay].
 */
public final class EggClientState {

    // Replaced wholesale on each sync rather than mutated.
    private static Map<UUID, EggSyncPayload.Entry> progress = Map.of();

    /** How often the flag is re-asserted, so an egg that arrives after the last sync still gets it. */
    private static final int FLAG_INTERVAL = 10;
    private static int ticks;

    private EggClientState() {
    }

    /** Replaces the table with a fresh one, straight off the wire. */
    public static void accept(List<EggSyncPayload.Entry> eggs) {
        // Later entries with the same uuid overwrite earlier ones, so duplicates keep the last
        // sent.
        Map<UUID, EggSyncPayload.Entry> next = new HashMap<>();
        for (EggSyncPayload.Entry egg : eggs) next.put(egg.uuid(), egg);
        // An empty list leaves an empty map, which stops tick() and makes applyAspects strip every
        // egg flag.
        progress = Map.copyOf(next);

        applyAspects();
    }

    /** Re-asserts the flag every few ticks while any egg progress is known. */
    public static void tick() {
        if (progress.isEmpty()) return;
        // With FLAG_INTERVAL 10, aspects are re-applied on every tenth tick, about twice a second
        // at 20 ticks per second.
        if (++ticks < FLAG_INTERVAL) return;
        ticks = 0;

        applyAspects();
    }

    /**
     * Adds the tier aspect to every party egg the server knows about, and removes it from party
     * members the server no longer lists as eggs.
     */
    private static void applyAspects() {
        ClientParty party = CobblemonClient.INSTANCE.getStorage().getParty();
        if (party == null) return;

        for (Pokemon pokemon : party) {
            if (pokemon == null) continue;

            EggSyncPayload.Entry entry = progress.get(pokemon.getUuid());
            // Checks the live aspects, so a Pokemon already carrying any valid tier aspect is not
            // re-marked even if the synced tier differs.
            boolean marked = tierOf(pokemon) != null;

            if (entry != null && !marked) {
                // Copies the forced aspects so other mods' aspects survive; only the egg flag is
                // added or removed.
                Set<String> flags = new HashSet<>(pokemon.getForcedAspects());
                flags.add("cseggs_egg_" + entry.tier());
                pokemon.setForcedAspects(Set.copyOf(flags));

                // Logged once, for the first egg marked.
                if (!logged) {
                    logged = true;
                    CobbleSkyEggs.LOGGER.info("[CobbleSkyEggs] egg aspects applied; {} is a tier {} egg, aspects now {}", pokemon.getUuid(), entry.tier(), pokemon.getAspects());
                }
            } else if (entry == null && marked) {
                Set<String> flags = new HashSet<>(pokemon.getForcedAspects());
                // Removes every egg flag whatever its tier number, so stale tiers do not linger.
                flags.removeIf(flag -> flag.startsWith("cseggs_egg_"));
                pokemon.setForcedAspects(Set.copyOf(flags));
            }
        }
    }

    /**
     * Only ever set to true, so the log line appears once per client session.
     */
    private static boolean logged;

    /**
     * The tier of an egg, read live from the Pokemon's aspects.
     */
    public static EggTier tierOf(Pokemon pokemon) {
        return pokemon == null ? null : tierOf(pokemon.getAspects());
    }

    /**
     * Reads the tier off a set of aspects, or null if none of them is a valid tier aspect.
     */
    public static EggTier tierOf(Set<String> aspects) {
        if (aspects == null) return null;
        for (String aspect : aspects) {
            // Only the first aspect with the prefix is read; a malformed one returns null without
            // checking the rest.
            if (!aspect.startsWith("cseggs_egg_")) continue;

            try {
                // An unknown number such as cseggs_egg_2 gives whatever EggTier.byId returns for
                // 2.
                return EggTier.byId(Integer.parseInt(aspect.substring("cseggs_egg_".length())));
            } catch (NumberFormatException notATier) {
                return null;
            }
        }

        return null;
    }

    public static boolean isEgg(Pokemon pokemon) {
        return tierOf(pokemon) != null;
    }

    /** The progress line for an egg, or null if no progress has been synced for this Pokemon. */
    public static String steps(Pokemon pokemon) {
        if (pokemon == null) return null;
        EggSyncPayload.Entry entry = progress.get(pokemon.getUuid());
        if (entry == null) return null;

        // Uses locale grouping, for example 1234 of 5120 shows as "1,234 / 5,120".
        return "%,d / %,d".formatted(entry.walked(), entry.target());
    }
}
