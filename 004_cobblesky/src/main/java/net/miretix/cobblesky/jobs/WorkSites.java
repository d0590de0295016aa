/*
 * Keeps an in-memory map from a worker's UUID to the station position it is confined to, with
 * helpers for the station's working box and for waking workers. confine and releaseAllBut are
 * package-level and write the map; stationOf, inside and keepAwake are public. The map is a
 * ConcurrentHashMap held in memory only, so confinements do not survive a restart.
 */
package net.miretix.cobblesky.jobs;

import com.cobblemon.mod.common.CobblemonMemories;
import com.cobblemon.mod.common.api.pokemon.status.Statuses;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.status.PersistentStatusContainer;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2338;
import net.minecraft.class_4095;

/**
 * Tracks which work station each worker is confined to, and the box around a station it works in.
 */
public final class WorkSites {
    private WorkSites() {}

    /** What is confined where. Held in memory only. */
    private static final Map<UUID, class_2338> STATIONS = new ConcurrentHashMap<>();

    static void confine(UUID worker, class_2338 station) {
        // A second confine for the same worker replaces its station, so each worker maps to at
        // most one station.
        STATIONS.put(worker, station);
    }

    /** Drop the confinement of every worker at {@code station} not in {@code keep}. */
    static void releaseAllBut(class_2338 station, Set<UUID> keep) {
        // An empty keep set drops every worker at that station. Workers confined to other stations
        // are never touched.
        STATIONS.entrySet().removeIf(e -> e.getValue().equals(station) && !keep.contains(e.getKey()));
    }

    /** The station a worker is confined to, or null if it is not one of ours. */
    public static class_2338 stationOf(UUID pokemon) {
        return STATIONS.get(pokemon);
    }

    /**
     * Keep a worker awake: always clear its drowsy memory, and if it is marked as sleeping, lift a
     * sleep status and drop the sleeping memory.
     */
    public static void keepAwake(PokemonEntity entity) {
        class_4095<PokemonEntity> brain = entity.method_18868();
        brain.method_18875(CobblemonMemories.POKEMON_DROWSY);
        if (!brain.method_18896(CobblemonMemories.POKEMON_SLEEPING)) return;
        PersistentStatusContainer status = entity.getPokemon().getStatus();
        // Only a sleep status is cleared; any other status the Pokémon carries stays.
        if (status != null && status.getStatus() == Statuses.SLEEP) {
            entity.getPokemon().setStatus(null);
        }
        brain.method_18875(CobblemonMemories.POKEMON_SLEEPING);
        brain.method_24536();
    }

    /** Whether {@code pos} lies in the station box: two blocks out on X and Z, one below to four
     *  above on Y. */
    public static boolean inside(class_2338 station, class_2338 pos) {
        // Example: a station at (0,64,0) accepts (2,63,-2) and (0,68,0) but not (3,64,0) or
        // (0,69,0). The box is 5 by 6 by 5 blocks.
        final int r = 2;
        return Math.abs(pos.method_10263() - station.method_10263()) <= r
            && Math.abs(pos.method_10260() - station.method_10260()) <= r
            && pos.method_10264() >= station.method_10264() - 1
            && pos.method_10264() <= station.method_10264() + 4;
    }
}
