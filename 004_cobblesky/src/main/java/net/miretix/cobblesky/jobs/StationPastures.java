/*
 * Routes pasture requests from a player's open pasture link to the work station at that link's
 * position. Each public action finds the link through PastureLinkManager and the station through
 * the private station helper. If either is missing, the action returns false so the request can be
 * handled elsewhere. Once a station is found, the action always returns true and answers the
 * client with a close packet or one or more unpastured packets.
 */
package net.miretix.cobblesky.jobs;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pasture.PastureLink;
import com.cobblemon.mod.common.api.pasture.PastureLinkManager;
import com.cobblemon.mod.common.net.messages.client.pasture.ClosePasturePacket;
import com.cobblemon.mod.common.net.messages.client.pasture.PokemonUnpasturedPacket;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

import net.minecraft.class_3222;

/**
 * The station-side pasture actions for a player's open pasture link.
 *
 * <p>Each action looks up the player's current {@code PastureLinkManager} link and the
 * {@link WorkStationBlockEntity} at its position; if there is none, the request is not handled here.
 */
public final class StationPastures {
    private StationPastures() {}

    /** The station a player's open pasture covers, or null. */
    private static WorkStationBlockEntity station(class_3222 player, PastureLink link) {
        // With no open link there is no station, so callers can rely on link being non-null
        // whenever a station comes back.
        if (link == null) return null;
        return player.method_37908().method_8321(link.getPos()) instanceof WorkStationBlockEntity s
            ? s : null;
    }

    /** Tether a Pokémon to the station behind the player's open pasture, or close that pasture.
     *  Returns whether the request was handled at all. */
    public static boolean pasture(class_3222 player, UUID pokemonId, UUID pastureId) {
        PastureLink link = PastureLinkManager.getLinkByPlayer(player);
        WorkStationBlockEntity station = station(player, link);
        if (station == null) return false;
        // A request for a different pasture than the open one: close it rather than guess.
        if (!link.getLinkId().equals(pastureId)) {
            new ClosePasturePacket().sendToPlayer(player);
            return true;
        }
        Pokemon pokemon = Cobblemon.INSTANCE.getStorage()
            .getPC(link.getPcId(), player.method_56673()).get(pokemonId);
        // Only a Pokémon found in the link's PC and not already tethered anywhere is tethered. An
        // unknown id or an already tethered Pokémon changes nothing, but the request still counts
        // as handled.
        if (pokemon != null && pokemon.getTetheringId() == null) {
            station.tether(player, pokemon, link.getPcId());
        }
        return true;
    }

    /** Unpasture one worker, or close the GUI if it was not tethered here. */
    public static boolean unpasture(class_3222 player, UUID pokemonId) {
        PastureLink link = PastureLinkManager.getLinkByPlayer(player);
        WorkStationBlockEntity station = station(player, link);
        if (station == null) return false;
        // release reports whether this player's worker was held here; on false the pasture screen
        // is closed rather than left showing that entry.
        if (station.release(pokemonId, player.method_5667())) {
            new PokemonUnpasturedPacket(pokemonId).sendToPlayer(player);
        } else {
            new ClosePasturePacket().sendToPlayer(player);
        }
        return true;
    }

    /** Unpasture everyone the player has here, one packet per released worker. */
    public static boolean unpastureAll(class_3222 player) {
        PastureLink link = PastureLinkManager.getLinkByPlayer(player);
        WorkStationBlockEntity station = station(player, link);
        if (station == null) return false;
        // releaseAll yields the ids it actually released, so an empty result sends no packets and
        // still returns true.
        for (UUID id : station.releaseAll(player.method_5667())) {
            new PokemonUnpasturedPacket(id).sendToPlayer(player);
        }
        return true;
    }
}
