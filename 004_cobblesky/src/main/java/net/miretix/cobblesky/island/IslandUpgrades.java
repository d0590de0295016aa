/*
 * Defines the island upgrade tracks and applies a tier purchase to the buyer's team plot, storing
 * the result in IslandState. apply checks the track, the plot, the one-step tier order and the
 * required region, in that order, and returns the first failing Result. Only on success does it
 * save the tier and message the online team. describe turns each Result into a reply string.
 */
package net.miretix.cobblesky.island;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobblesky.config.Messages;

/**
 * Island upgrade tracks: each track has a max tier and, for tiers 2+, an optional region
 * that must be unlocked first. Tier 1 is base for everyone; tier N on a plot requires tier N-1.
 */
public final class IslandUpgrades {

    /** needs: tier -> name of the region the island must have unlocked before that tier. */
    public record Track(String id, String name, int maxTier, Map<Integer, String> needs) {}

    /**
     * Keys of needs are tiers; DURATION tier 3 requires the plot to be on tier 2 and to have
     * unlocked badlands.
     */
    public static final Track DURATION = new Track("duration", "&6Surge Duration", 4,
            Map.of(2, "swamp", 3, "badlands", 4, "jungle"));
    public static final Track SHINY = new Track("shiny", "&dSurge Shiny Charm", 2,
            Map.of(2, "badlands"));
    public static final Track INCUBATOR = new Track("incubator", "&eEgg Incubator", 3,
            Map.of(2, "hills", 3, "swamp"));

    public static final List<Track> TRACKS = List.of(DURATION, SHINY, INCUBATOR);

    public enum Result { APPLIED, NO_ISLAND, UNKNOWN_TRACK, WRONG_TIER, ISLAND_LOCKED }

    private IslandUpgrades() {}

    public static Track track(String id) {
        // Case-insensitive match on id, so "Shiny" finds SHINY; returns null when no track
        // matches.
        for (Track t : TRACKS) if (t.id().equalsIgnoreCase(id)) return t;
        return null;
    }

    public static int tierOf(net.minecraft.server.MinecraftServer server, java.util.UUID player, Track track) {
        IslandState state = IslandState.get(server);
        int[] plot = state.teamPlot(player);
        // 0 means the player has no plot; a plot with nothing stored reads as base tier 1.
        return plot == null ? 0 : state.upgradeTier(plot[0], plot[1], track.id());
    }

    /** Apply a tier on the player's team plot: it must be exactly one above the current tier
     * and its required region must be unlocked. Notifies the online plot team. */
    public static Result apply(net.minecraft.server.MinecraftServer server, java.util.UUID player,
                               String trackId, int tier) {
        Track track = track(trackId);
        if (track == null) return Result.UNKNOWN_TRACK;
        IslandState state = IslandState.get(server);
        int[] plot = state.teamPlot(player);
        if (plot == null) return Result.NO_ISLAND;
        // Tier 1 can never be applied, and each step must directly follow the current tier. On
        // DURATION at tier 2, only 3 passes; asking for 4 or for 2 again returns WRONG_TIER.
        if (tier < 2 || tier > track.maxTier() || state.upgradeTier(plot[0], plot[1], track.id()) != tier - 1) {
            return Result.WRONG_TIER;
        }
        // the tier's required region must already be unlocked on this plot
        String island = track.needs().get(tier);
        // If regionForName gives a negative index, isRegionUnlocked treats the region as unlocked.
        if (island != null
                && !state.isRegionUnlocked(plot[0], plot[1], net.miretix.cobblesky.island.IslandBuilder.regionForName(island))) {
            return Result.ISLAND_LOCKED;
        }
        // Saved before anyone is messaged; the notice loop below changes no state.
        state.setUpgradeTier(plot[0], plot[1], track.id(), tier);
        net.minecraft.class_3222 buyer = server.method_3760().method_14602(player);
        // The buyer may be offline, in which case the message names Someone.
        String name = buyer != null ? buyer.method_7334().getName() : "Someone";
        // teamAt lists only the owner and permanent teammates, and offline players are skipped, so
        // timed and logout-bound coop members get no notice.
        for (java.util.UUID member : state.teamAt(plot[0], plot[1])) {
            net.minecraft.class_3222 p = server.method_3760().method_14602(member);
            if (p != null) net.miretix.cobblesky.config.Messages.send(p,
                    "upgrade_applied", "player", name, "upgrade", track.name(), "tier", tier);
        }
        return Result.APPLIED;
    }

    public static String describe(Result r) {
        return switch (r) {
            case APPLIED -> "Upgrade applied.";
            case NO_ISLAND -> "That player has no island.";
            case UNKNOWN_TRACK -> "Unknown upgrade.";
            case WRONG_TIER -> "That island is not on the tier below that one.";
            case ISLAND_LOCKED -> "That island has not unlocked the island this tier needs.";
        };
    }
}
