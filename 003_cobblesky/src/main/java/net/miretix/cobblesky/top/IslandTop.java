/*
 * Builds and caches the island leaderboard. Event feeders write raid, research and quest marks
 * into TopState. Every few hundred ticks, tick rescans online players to value their Pokémon and
 * Pokédex into the same state. ranking groups each island owner with their permanent members and
 * scores each person through score. It adds points for unlocked regions, sorts islands by total
 * descending, and keeps the result in cached until the cache window expires. Setting cachedAt to 0
 * is the shared signal that forces a rebuild on the next ranking call.
 */
package net.miretix.cobblesky.top;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokedex.PokedexManager;
import com.cobblemon.mod.common.api.pokedex.SpeciesDexRecord;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.ToDoubleFunction;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.config.CobbleSkyConfig;
import net.miretix.cobblesky.island.IslandBuilder;
import net.miretix.cobblesky.island.IslandState;
import net.miretix.cobblesky.levels.LevelState;
import net.miretix.cobblesky.levels.Levels;

public final class IslandTop {

    /** One player's score, broken down by category. */
    public record PlayerScore(UUID player, int lvl, double level,
            double pokemon, int dexCount, double dex, double raids, double research) {
        /**
         * Only the point fields are summed; lvl and dexCount are raw counts kept for display.
         */
        public double total() { return level + pokemon + dex + raids + research; }
    }

    /** One island's scored team plus the island's unlocked-region points. {@code
     *  players} is the owner followed by their permanent members (cap-bounded). */
    public record IslandScore(UUID owner, long plot, List<PlayerScore> players,
            double islands, int unlockedCount) {
        /**
         * Island points plus every member's total. For example, 50 island points and members worth
         * 100 and 30 give 180.
         */
        public double total() { double sum = islands; for (PlayerScore p : players) sum += p.total(); return sum; }
        /** The team's size bracket. */
        public int bracket() { return players.size(); }

        /**
         * Totals one category across the team, for example sum(PlayerScore::raids) for the team's
         * raid points.
         */
        public double sum(ToDoubleFunction<PlayerScore> f) {
            double s = 0.0;
            for (PlayerScore p : players) s += f.applyAsDouble(p);
            return s;
        }
    }

    /** The ranked list, best first. */
    private static volatile List<IslandScore> cached = List.of();
    /**
     * Wall-clock milliseconds of the last build. Zero makes the next ranking call treat the cache
     * as stale.
     */
    private static volatile long cachedAt;
    /**
     * Counts calls to tick between rescans; it is only touched from tick.
     */
    private static int tickCounter;

    private IslandTop() {}

    /**
     * Reloads both configs, then zeroes cachedAt so the next ranking applies the new weights.
     */
    public static void load() {
        TopConfig.load();
        PokemonValuer.load();
        cachedAt = 0;
    }

    public static boolean enabled() { return TopConfig.get().enabled; }

    // ---------------- event feeders ----------------

    public static void recordRaidWin(MinecraftServer server, UUID player, int tier, String passTier) {
        // A null pass tier is recorded as "regular". Lower-casing keeps the stored key in the form
        // score later looks up.
        TopState.get(server).addRaid(player, tier, passTier == null ? "regular" : passTier.toLowerCase(java.util.Locale.ROOT));
    }

    public static void recordResearch(MinecraftServer server, UUID player, String band) {
        // A null band is stored as an empty string rather than skipped.
        TopState.get(server).addResearch(player, band == null ? "" : band.toLowerCase(java.util.Locale.ROOT));
    }

    /** Absolute quest counts, so repeated calls are idempotent. */
    public static void recordQuests(MinecraftServer server, UUID player, int tier1, int tier2) {
        TopState.get(server).setQuests(player, tier1, tier2);
    }

    // ---------------- the periodic rescan ----------------

    public static void tick(MinecraftServer server) {
        if (!enabled()) return;
        // The interval has a floor of 200 ticks, so a configured 100 still rescans only every 200.
        if (++tickCounter >= Math.max(200, TopConfig.get().scanIntervalTicks)) {
            tickCounter = 0;
            // Only online players are rescanned; offline players keep their last stored values.
            for (net.minecraft.class_3222 p : server.method_3760().method_14571()) scan(p);
            // Zeroing here makes the ranking call just below rebuild with the new scan data.
            cachedAt = 0; // fresh data, fresh ranking
        }
        // Keep the cached ranking warm so readers don't pay for the build.
        ranking(server);
    }

    /** Values one online player's Pokémon (party + PC) and Pokédex. */
    public static void scan(net.minecraft.class_3222 player) {
        // The two blocks below have separate try blocks, so a Pokémon failure still lets the
        // Pokédex be read.
        if (!enabled()) return;
        // Pokémon: every non-egg across party + PC, the best pokemonCounted contributing.
        try {
            TopConfig cfg = TopConfig.get();
            List<Double> all = new ArrayList<>();
            for (Pokemon p : Cobblemon.INSTANCE.getStorage().getParty(player)) {
                if (p != null && !PokemonValuer.isEgg(p)) all.add(points(p, cfg));
            }
            for (Pokemon p : Cobblemon.INSTANCE.getStorage().getPC(player)) {
                if (p != null && !PokemonValuer.isEgg(p)) all.add(points(p, cfg));
            }
            // Sorted highest first, so the loop below sums only the best values.
            all.sort(java.util.Collections.reverseOrder());
            double points = 0.0;
            // Sums the top pokemonCounted values. With pokemonCounted 3 and values 10, 8, 5 and 2,
            // the result is 23. A count of 0 or less gives 0.
            for (int i = 0; i < Math.min(cfg.pokemonCounted, all.size()); i++) points += all.get(i).doubleValue();
            // The store happens only after every value is computed, so an exception leaves the
            // previous score in place.
            TopState.get(player.field_13995).setPokemon(player.method_5667(), points);
        } catch (Throwable t) {
            CobbleSky.LOGGER.warn("[CobbleSky] island top: could not value {}'s Pokémon: {}",
                    player.method_7334().getName(), t.toString());
        }
        // Dex: caught/owned species counted per rarity tier.
        try {
            Map<String, Integer> byTier = new HashMap<>();
            // Only CAUGHT or OWNED entries count; each adds 1 to the tier that PokemonValuer gives
            // for the species path.
            PokedexManager dex = Cobblemon.INSTANCE.getPlayerDataManager().getPokedexData(player);
            for (Map.Entry<class_2960, SpeciesDexRecord> entry : dex.getSpeciesRecords().entrySet()) {
                String knowledge = entry.getValue().getKnowledge().name();
                if (!"CAUGHT".equals(knowledge) && !"OWNED".equals(knowledge)) continue;
                byTier.merge(PokemonValuer.tierOf(entry.getKey().method_12832()), 1, Integer::sum);
            }
            // Replaces the player's per-tier counts with this scan's totals.
            TopState.get(player.field_13995).setDex(player.method_5667(), byTier);
        } catch (Throwable t) {
            CobbleSky.LOGGER.warn("[CobbleSky] island top: could not read {}'s Pokédex: {}",
                    player.method_7334().getName(), t.toString());
        }
    }

    /**
     * Multiplies pokemonMultiplier by parts[0] raised to the tier exponent and by the trained part
     * raised to pokemonExponent. The trained part is parts[1], multiplied by
     * pokemonShinyMultiplier when shiny. Flat shiny points are then added. With multiplier 1,
     * parts 2 and 3, tier exponent 1 and exponent 2 on a non-shiny, the result is 2 × 9 = 18.
     */
    private static double points(Pokemon p, TopConfig cfg) {
        double[] parts = PokemonValuer.parts(p, cfg.pokemonIvAt100, cfg.pokemonEvMaxBonus);
        double trained = parts[1] * (p.getShiny() ? cfg.pokemonShinyMultiplier : 1.0);
        return cfg.pokemonMultiplier * Math.pow(parts[0], cfg.pokemonTierExponent)
                * Math.pow(trained, cfg.pokemonExponent)
                + (p.getShiny() ? cfg.pokemonShinyPoints : 0.0);
    }

    // ---------------- the ranking ----------------

    /** One member's score — level from XP, the rest from {@link TopState}'s
     *  persisted marks. */
    public static PlayerScore score(MinecraftServer server, UUID player) {
        TopConfig cfg = TopConfig.get();
        LevelState levels = LevelState.get(server);
        // The level comes from stored XP, so it counts even for a player who was never scanned.
        int lvl = Levels.levelForXp(levels.xpOf(player));
        double level = lvl * cfg.pointsPerLevel;
        // A null entry means no stored marks, so such a player scores only from level.
        TopState.Entry e = TopState.get(server).peek(player);
        double pokemon = 0.0, dex = 0.0, raids = 0.0, research = 0.0;
        int dexCount = 0;
        if (e != null) {
            pokemon = e.pokemonPoints;
            for (Map.Entry<String, Integer> d : e.dexTiers.entrySet()) {
                dexCount += d.getValue();
                // Tiers missing from dexTierPoints still add to dexCount but give 0 points.
                dex += d.getValue() * cfg.dexTierPoints.getOrDefault(d.getKey(), 0.0);
            }
            for (Map.Entry<String, Integer> r : e.raids.entrySet()) {
                // Raid keys are "tier:pass". For "5:premium" that is tier 5 and pass premium. A
                // key without a colon counts as regular, and a non-numeric tier is skipped.
                String[] parts = r.getKey().split(":", 2);
                int tier;
                try { tier = Integer.parseInt(parts[0]); } catch (NumberFormatException bad) { continue; }
                raids += r.getValue() * cfg.raidPoints(tier, parts.length > 1 ? parts[1] : "regular");
            }
            for (Map.Entry<String, Integer> r : e.research.entrySet()) {
                research += r.getValue() * cfg.researchPoints.getOrDefault(r.getKey(), 0.0);
            }
        }
        return new PlayerScore(player, lvl, level, pokemon, dexCount, dex, raids, research);
    }

    /** The last built ranking (empty before the first build). */
    public static List<IslandScore> cached() { return cached; }

    /** The island the player owns, else the first island whose team includes them. */
    public static IslandScore islandOf(UUID player) { return islandOf(cached, player); }

    /** The same resolution against an explicit ranking. */
    public static IslandScore islandOf(List<IslandScore> ranking, UUID player) {
        // An owner match returns at once, even if an earlier island listed the player as a member.
        // Otherwise the first island with that member wins, and null means none.
        IslandScore member = null;
        for (IslandScore s : ranking) {
            if (s.owner().equals(player)) return s;
            if (member == null) for (PlayerScore p : s.players()) {
                if (p.player().equals(player)) { member = s; break; }
            }
        }
        return member;
    }

    /** 1-based rank within the island's size bracket in the cached ranking; 0 if
     *  the island isn't in it. */
    public static int rankInBracket(IslandScore island) {
        // Compares by identity, so the island must come from the current cached list; one from an
        // older build returns 0. Ranks count only islands of the same team size.
        int rank = 0;
        for (IslandScore s : cached) {
            if (s.bracket() != island.bracket()) continue;
            rank++;
            if (s == island) return rank;
        }
        return 0;
    }

    public static List<IslandScore> ranking(MinecraftServer server) {
        long now = System.currentTimeMillis();
        // Inside the cache window the last list is returned unchanged. A window of 0 seconds
        // rebuilds on every server-thread call.
        if (now - cachedAt < TopConfig.get().rankingCacheSeconds * 1000L) return cached;
        // Only build on the server thread; elsewhere return the last answer.
        if (!server.method_18854()) return cached;
        // owners maps each owner to their packed plot key.
        IslandState islands = IslandState.get(server);
        Map<UUID, Long> owners = islands.owners();
        // Teams: the owner plus permanent members, sorted by UUID and capped.
        Map<Long, List<UUID>> teams = new HashMap<>();
        // The cap is at least 1, so the owner is always on the team.
        int cap = Math.max(1, CobbleSkyConfig.maxTeamSize);
        owners.forEach((owner, plot) -> {
            List<UUID> team = new ArrayList<>();
            team.add(owner);
            // The plot key holds X in the high 32 bits and Z in the low 32 bits.
            int px = (int) (plot >> 32);
            int pz = (int) plot.longValue();
            List<UUID> permanent = new ArrayList<>();
            islands.membersOf(px, pz).forEach((member, until) -> {
                // Only members whose until is Long.MAX_VALUE count as permanent. The owner is
                // excluded so they are not scored twice.
                if (until.longValue() == Long.MAX_VALUE && !member.equals(owner)) permanent.add(member);
            });
            // Sorting by UUID makes the choice stable when members exceed the cap. With a cap of
            // 3, the owner plus the two lowest UUIDs are scored.
            permanent.sort(java.util.Comparator.naturalOrder());
            for (UUID id : permanent) {
                if (team.size() >= cap) break;
                team.add(id);
            }
            teams.put(plot, team);
        });
        TopConfig cfg = TopConfig.get();
        List<IslandScore> out = new ArrayList<>();
        owners.forEach((owner, plot) -> {
            int px = (int) (plot >> 32);
            int pz = (int) plot.longValue();
            // Bit n of the mask marks region n as unlocked. Each set bit adds the configured
            // points for that region's name, and unknown names add 0.
            int mask = islands.unlockedMask(px, pz);
            double islandPts = 0.0;
            for (int region = 0; region < IslandBuilder.REGION_ISLAND.length; region++) {
                if ((mask & (1 << region)) != 0)
                    islandPts += cfg.islandPoints.getOrDefault(IslandBuilder.REGION_ISLAND[region].toLowerCase(java.util.Locale.ROOT), 0.0);
            }
            List<PlayerScore> players = new ArrayList<>();
            for (UUID id : teams.get(plot)) players.add(score(server, id));
            // unlockedCount is the number of set bits in the mask.
            out.add(new IslandScore(owner, plot, List.copyOf(players), islandPts, Integer.bitCount(mask)));
        });
        // Highest total first. List.sort is stable, so ties keep the order in which owners were
        // iterated.
        out.sort(java.util.Comparator.comparingDouble(IslandScore::total).reversed());
        // An immutable copy is published, and cachedAt is stamped with the time the build began.
        List<IslandScore> built = List.copyOf(out);
        cached = built;
        cachedAt = now;
        return built;
    }

    /** Force a rebuild on the next read. */
    public static void invalidate() { cachedAt = 0; }
}
