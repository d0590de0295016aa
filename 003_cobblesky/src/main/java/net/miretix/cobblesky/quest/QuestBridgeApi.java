package net.miretix.cobblesky.quest;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.island.IslandBuilder;
import net.miretix.cobblesky.island.IslandGrid;
import net.miretix.cobblesky.island.IslandState;
import net.miretix.cobblesky.levels.LevelState;
import net.miretix.cobblesky.levels.Levels;

/**
 * Island-side answers the quest subsystem reads, as plain static methods.
 */
public final class QuestBridgeApi {

    /**
     * Volatile because it is set once by the mod and read from other threads; every accessor
     * treats null as "server not started".
     */
    private static volatile MinecraftServer server;

    private QuestBridgeApi() {
    }

    /** Wired by CobbleSky with the running server. */
    public static void setServer(final MinecraftServer server) {
        QuestBridgeApi.server = server;
    }

    /** Whether this player's team has a claimed island yet. */
    public static boolean hasIsland(final UUID player) {
        final IslandState state = state();
        // Null checks come first so this answers false before the server exists instead of
        // throwing.
        return state != null && player != null && state.teamPlot(player) != null;
    }

    /** The player's team members. */
    public static List<UUID> teamOf(final UUID player) {
        final int[] plot = slot(player);
        if (plot == null) {
            return List.of();
        }
        // slot() returning non-null proves state() was non-null a moment earlier, so no second
        // null check is done.
        return state().teamAt(plot[0], plot[1]);
    }

    /** Quests-side hooks wired to the island-owned data state. */
    private static java.util.function.Consumer<UUID> islandDeleted = id -> {};
    private static java.util.function.BiConsumer<UUID, UUID> teamJoined = (joiner, owner) -> {};

    public static void setIslandDeletedListener(final java.util.function.Consumer<UUID> l) {
        // A null listener is replaced with a no-op so the fire methods never need a null check.
        islandDeleted = l == null ? id -> {} : l;
    }

    public static void setTeamJoinedListener(final java.util.function.BiConsumer<UUID, UUID> l) {
        teamJoined = l == null ? (a, b) -> {} : l;
    }

    private static java.util.function.Consumer<UUID> teamLeft = id -> {};

    public static void setTeamLeftListener(final java.util.function.Consumer<UUID> l) {
        teamLeft = l == null ? id -> {} : l;
    }

    /** A player left their team. */
    public static void fireTeamLeft(final UUID removed) {
        try {
            // Listener failures are logged and swallowed so a quests-side error cannot abort the
            // island operation that fired it.
            teamLeft.accept(removed);
        } catch (final Throwable t) {
            CobbleSky.LOGGER.warn("[CobbleSky] team-left listener failed", t);
        }
    }

    /** An island was deleted. */
    public static void fireIslandDeleted(final UUID owner) {
        try {
            islandDeleted.accept(owner);
        } catch (final Throwable t) {
            CobbleSky.LOGGER.warn("[CobbleSky] island-deleted listener failed", t);
        }
    }

    /** A player joined a team. */
    public static void fireTeamJoined(final UUID joiner, final UUID owner) {
        try {
            teamJoined.accept(joiner, owner);
        } catch (final Throwable t) {
            CobbleSky.LOGGER.warn("[CobbleSky] team-joined listener failed", t);
        }
    }

    /** The player's team plot as "px,pz" ("" when none). */
    public static String plotOf(final UUID player) {
        final int[] plot = slot(player);
        return plot == null ? "" : plot[0] + "," + plot[1];
    }

    /** Whether the named biome region is active on the player's island. */
    public static boolean isRegionUnlocked(final UUID player, final String region) {
        final int[] plot = slot(player);
        final int index = IslandBuilder.regionForName(region);
        // Unknown region names come back as a negative index and are rejected the same as a
        // missing plot.
        if (plot == null || index < 0) {
            return false;
        }
        return state().isRegionUnlocked(plot[0], plot[1], index);
    }

    /** How many biome regions the player's island has active. */
    public static int unlockedCount(final UUID player) {
        final int[] plot = slot(player);
        // Regions are stored as a bitmask, one bit per region, so the population count is the
        // number unlocked; a mask of 0b1011 gives 3.
        return plot == null ? 0 : Integer.bitCount(state().unlockedMask(plot[0], plot[1]));
    }

    /** The player's collection level. */
    public static int levelOf(final UUID player) {
        if (server == null || player == null) {
            // Level 1 is the floor reported when no server or player is available.
            return 1;
        }
        return Levels.levelForXp(LevelState.get(server).xpOf(player));
    }

    /** The level prefixed with its colour section code. */
    public static String levelColoured(final UUID player) {
        final int level = levelOf(player);
        return Levels.colourSectionOf(level) + level;
    }

    /** The player's total collection XP. */
    public static int xpOf(final UUID player) {
        return server == null || player == null ? 0 : LevelState.get(server).xpOf(player);
    }

    /** Progress within the current level. */
    public static int xpIntoLevel(final UUID player) {
        // Both values derive from total XP via Levels, so they stay consistent with levelOf() for
        // the same XP.
        return Levels.progressInLevel(xpOf(player));
    }

    /** The XP span of the current level. */
    public static int xpForLevel(final UUID player) {
        return Levels.spanOfLevel(xpOf(player));
    }

    /** Distinct species caught. */
    public static int speciesCaught(final UUID player) {
        return server == null || player == null ? 0
                : LevelState.get(server).speciesCount(player);
    }

    /** How many members share the requester's island (0 when unclaimed). */
    public static int memberCount(final UUID player) {
        final int[] plot = slot(player);
        return plot == null ? 0 : state().membersOf(plot[0], plot[1]).size();
    }

    /** The biome region the player stands in, or "" off-island. */
    public static String currentRegion(final UUID player) {
        final net.minecraft.class_3222 p = online(player);
        // Region lookups use block coordinates in the island world only; any other dimension reads
        // as off-island.
        if (p == null || !net.miretix.cobblesky.CobbleSky.isIslandWorld(p.method_51469())) {
            return "";
        }
        final int index = IslandGrid.regionIndex(p.method_31477(), p.method_31479());
        // A negative index means the position lies between regions of a plot.
        return index < 0 ? "" : IslandBuilder.REGION_ISLAND[index];
    }

    /** Whether the player stands on their own team's island plot. */
    public static boolean onOwnIsland(final UUID player) {
        final net.minecraft.class_3222 p = online(player);
        final int[] plot = slot(player);
        if (p == null || plot == null || !net.miretix.cobblesky.CobbleSky.isIslandWorld(p.method_51469())) {
            return false;
        }
        // Compares grid cells, not exact bounds, so any block within the plot's cell counts as on
        // the island.
        return IslandGrid.plotIndexX(p.method_31477()) == plot[0]
                && IslandGrid.plotIndexZ(p.method_31479()) == plot[1];
    }

    /** Whether the player stands inside a region of an island plot whose
     * team they are a member of. */
    public static boolean isMemberHere(final UUID player) {
        final net.minecraft.class_3222 p = online(player);
        if (p == null || !net.miretix.cobblesky.CobbleSky.isIslandWorld(p.method_51469())) {
            return false;
        }
        final int x = p.method_31477();
        final int z = p.method_31479();
        // Standing in a gap between regions counts as not here, even inside a member's plot.
        if (IslandGrid.regionIndex(x, z) < 0) {
            return false;
        }
        return state().isMember(IslandGrid.plotIndexX(x), IslandGrid.plotIndexZ(z),
                player);
    }

    /** Unlock a region on the player's island. */
    public static boolean unlock(final UUID player, final String region) {
        final int[] plot = slot(player);
        final int index = IslandBuilder.regionForName(region);
        if (plot == null || index < 0 || server == null) {
            return false;
        }
        // Region changes edit blocks, so the island world must be loaded; a missing world returns
        // false without touching state.
        final net.minecraft.class_3218 level =
                server.method_3847(net.miretix.cobblesky.CobbleSky.ISLAND_WORLD);
        if (level == null) {
            return false;
        }
        IslandBuilder.unlockRegion(level, plot[0], plot[1], index);
        return true;
    }

    /** Lock a region on the player's island. */
    public static boolean lock(final UUID player, final String region) {
        final int[] plot = slot(player);
        final int index = IslandBuilder.regionForName(region);
        if (plot == null || index < 0 || server == null) {
            return false;
        }
        final net.minecraft.class_3218 level =
                server.method_3847(net.miretix.cobblesky.CobbleSky.ISLAND_WORLD);
        if (level == null) {
            return false;
        }
        IslandBuilder.lockRegion(level, plot[0], plot[1], index);
        return true;
    }

    /** Sends the named player home to their island, or false when offline,
     * without an island or without the island world. */
    public static boolean teleportHome(final UUID player) {
        final net.minecraft.class_3222 p = online(player);
        final int[] plot = slot(player);
        if (p == null || plot == null || server == null) {
            return false;
        }
        final net.minecraft.class_3218 level =
                server.method_3847(net.miretix.cobblesky.CobbleSky.ISLAND_WORLD);
        if (level == null) {
            return false;
        }
        net.miretix.cobblesky.command.CobbleSkyCommands.teleportHome(p, level, plot);
        return true;
    }

    /** How many Pokemon are currently in the player's party (0 when offline). */
    public static int partySize(final UUID player) {
        final net.minecraft.class_3222 p = online(player);
        if (p == null) {
            return 0;
        }
        int count = 0;
        // The party is only iterable here, so its size is counted by walking it.
        for (final com.cobblemon.mod.common.pokemon.Pokemon ignored
                : com.cobblemon.mod.common.Cobblemon.INSTANCE.getStorage().getParty(p)) {
            count++;
        }
        return count;
    }

    /**
     * True when the player's party has at least one Pokemon matching every
     * supplied filter - empty filters are wildcards, so
     * {@code partyContains(uuid, "", "", 100)} reads "any party Pokemon at
     * level 100+"; {@code partyContains(uuid, "charizard", "", 50)} reads
     * "have a Charizard at level 50+".
     */
    public static boolean partyContains(final UUID player, final String species,
            final String type, final int minLevel) {
        final net.minecraft.class_3222 p = online(player);
        if (p == null) {
            return false;
        }
        for (final com.cobblemon.mod.common.pokemon.Pokemon pk
                : com.cobblemon.mod.common.Cobblemon.INSTANCE.getStorage().getParty(p)) {
            // Species filters compare against the raw species name, case-insensitively; a blank
            // string skips the filter.
            if (!species.isBlank()
                    && !pk.getSpecies().getName().equalsIgnoreCase(species)) {
                continue;
            }
            if (!type.isBlank() && !matchesType(pk, type)) {
                continue;
            }
            // A minLevel of 0 or below imposes no level limit.
            if (pk.getLevel() < minLevel) {
                continue;
            }
            return true;
        }
        return false;
    }

    /** Count of species this player has CAUGHT or OWNED in their Pokedex. */
    public static int dexCount(final UUID player) {
        final net.minecraft.class_3222 p = online(player);
        if (p == null) {
            return 0;
        }
        try {
            final com.cobblemon.mod.common.api.pokedex.PokedexManager dex =
                    com.cobblemon.mod.common.Cobblemon.INSTANCE.getPlayerDataManager().getPokedexData(p);
            int caught = 0;
            for (final com.cobblemon.mod.common.api.pokedex.SpeciesDexRecord record
                    : dex.getSpeciesRecords().values()) {
                // Both CAUGHT and OWNED knowledge count as caught.
                final String k = record.getKnowledge().name();
                // Knowledge is compared by enum name so only these two states count, whatever
                // other levels exist.
                if ("CAUGHT".equals(k) || "OWNED".equals(k)) {
                    caught++;
                }
            }
            return caught;
        } catch (final Throwable t) {
            CobbleSky.LOGGER.warn("[CobbleSky] dex count unavailable", t);
            return 0;
        }
    }

    /** Total number of species known to the loaded Cobblemon registry. */
    public static int dexTotal() {
        try {
            return com.cobblemon.mod.common.api.pokemon.PokemonSpecies.INSTANCE.count();
        } catch (final Throwable t) {
            return 0;
        }
    }

    /** Case-insensitive type compare against the Pokemon's primary or secondary type. */
    private static boolean matchesType(final com.cobblemon.mod.common.pokemon.Pokemon pk, final String type) {
        if (pk.getPrimaryType().getName().equalsIgnoreCase(type)) {
            return true;
        }
        final com.cobblemon.mod.common.api.types.ElementalType second = pk.getSecondaryType();
        return second != null && second.getName().equalsIgnoreCase(type);
    }

    /** Record an island-research band for the player. */
    public static boolean recordResearch(final UUID player, final String band) {
        if (server == null || player == null) {
            return false;
        }
        // Research is recorded both on the island top and on the leaderboards; the two calls are
        // independent.
        net.miretix.cobblesky.top.IslandTop.recordResearch(server, player, band);
        // Also credit the band on the leaderboards.
        net.miretix.cobblesky.top.Leaderboards.recordResearch(player, band);
        return true;
    }

    /** The player's island rank within its size bracket, or 0 off-leaderboard. */
    public static int topRank(final UUID player) {
        final net.miretix.cobblesky.top.IslandTop.IslandScore island =
                net.miretix.cobblesky.top.IslandTop.islandOf(player);
        return island == null ? 0 : net.miretix.cobblesky.top.IslandTop.rankInBracket(island);
    }

    /** The player's island composite score (rounded to int for the
     * condition grammar's int comparators). */
    public static int topPoints(final UUID player) {
        final net.miretix.cobblesky.top.IslandTop.IslandScore island =
                net.miretix.cobblesky.top.IslandTop.islandOf(player);
        // Rounds to nearest because the condition grammar compares ints, e.g. 12.5 becomes 13.
        return island == null ? 0 : (int) Math.round(island.total());
    }

    /** The player's personal score - the slice of the team total
     * attributed to this player. 0 when off-leaderboard. */
    public static int topPersonalPoints(final UUID player) {
        final net.miretix.cobblesky.top.IslandTop.IslandScore island =
                net.miretix.cobblesky.top.IslandTop.islandOf(player);
        if (island == null) {
            return 0;
        }
        for (final net.miretix.cobblesky.top.IslandTop.PlayerScore ps : island.players()) {
            // Returns 0 when the player belongs to a listed island but has no attributed slice.
            if (ps.player().equals(player)) {
                return (int) Math.round(ps.total());
            }
        }
        return 0;
    }

    /** The player's island size bracket as a localised label, or "" off-leaderboard. */
    public static String topBracket(final UUID player) {
        final net.miretix.cobblesky.top.IslandTop.IslandScore island =
                net.miretix.cobblesky.top.IslandTop.islandOf(player);
        if (island == null) {
            return "";
        }
        // Brackets above 4 share the last label, so message keys exist only for top_tab_0..4 or
        // below.
        final int b = Math.min(4, island.bracket());
        return net.miretix.cobblesky.config.Messages.get("top_tab_" + b).getString();
    }

    /** How many islands share the player's size bracket. 0 off-leaderboard. */
    public static int topBracketSize(final UUID player) {
        final net.miretix.cobblesky.top.IslandTop.IslandScore island =
                net.miretix.cobblesky.top.IslandTop.islandOf(player);
        if (island == null) {
            return 0;
        }
        int n = 0;
        for (final net.miretix.cobblesky.top.IslandTop.IslandScore s
                : net.miretix.cobblesky.top.IslandTop.cached()) {
            if (s.bracket() == island.bracket()) {
                n++;
            }
        }
        return n;
    }

    /** Credit a player's finished quests to their island top. */
    public static boolean recordQuests(final UUID player, final int essential,
            final int extra) {
        if (server == null || player == null) {
            return false;
        }
        net.miretix.cobblesky.top.IslandTop.recordQuests(server, player, essential, extra);
        return true;
    }

    private static IslandState state() {
        return server == null ? null : IslandState.get(server);
    }

    /**
     * Returns the team's plot as {px, pz}, or null when there is no server, no player or no
     * claimed island.
     */
    private static int[] slot(final UUID player) {
        final IslandState state = state();
        return state == null || player == null ? null : state.teamPlot(player);
    }

    private static net.minecraft.class_3222 online(final UUID player) {
        return server == null || player == null ? null
                : server.method_3760().method_14602(player);
    }

    /**
     * A lifetime cumulative Cobblemon stat off the player's
     * PlayerAdvancementData (captures, evolutions, battle wins, hatches,
     * trades...). 0 when offline or for an unknown stat.
     */
    public static int lifetimeStat(final UUID player, final String stat) {
        final net.minecraft.class_3222 p = online(player);
        if (p == null || stat == null) {
            return 0;
        }
        try {
            final com.cobblemon.mod.common.api.storage.player.PlayerAdvancementData d =
                    com.cobblemon.mod.common.Cobblemon.INSTANCE.getPlayerDataManager()
                            .getGenericData(p).getAdvancementData();
            // Stat names are matched case-insensitively; unknown names fall to 0 instead of
            // failing.
            return switch (stat.toLowerCase(java.util.Locale.ROOT)) {
                case "catches" -> d.getTotalCaptureCount();
                case "shiny_catches" -> d.getTotalShinyCaptureCount();
                case "battle_wins" -> d.getTotalBattleVictoryCount();
                case "wild_wins" -> d.getTotalPvWBattleVictoryCount();
                case "trainer_wins" -> d.getTotalPvNBattleVictoryCount();
                case "pvp_wins" -> d.getTotalPvPBattleVictoryCount();
                case "eggs_hatched" -> d.getTotalEggsHatched();
                case "evolutions" -> d.getTotalEvolvedCount();
                case "trades" -> d.getTotalTradedCount();
                default -> 0;
            };
        } catch (final Throwable t) {
            CobbleSky.LOGGER.warn("[CobbleSky] lifetime stat '{}' unavailable", stat, t);
            return 0;
        }
    }

    /** The biome region's colour as provided by RegionColours. */
    public static String regionColour(final String region) {
        return net.miretix.cobblesky.island.RegionColours.rgb(region);
    }

    /** The region names, comma-separated and lower-cased. */
    public static String regionNames() {
        // The whole joined list is lower-cased after joining, so names with capitals come out
        // lower-case too.
        return String.join(",", IslandBuilder.REGION_ISLAND).toLowerCase(java.util.Locale.ROOT);
    }
}
