package net.miretix.pokeraids.raid;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.moves.Learnset;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.miretix.pokeraids.PokeRaids;

/**
 * GO-style fast/charged move data. The GO catalogue is loaded from bundled
 * JSON; every damaging Cobblemon move without a GO record is then synthesized
 * from a classification and power scale calibrated on the GO moves that
 * Cobblemon also knows.
 */
public final class GoMoves {

    /**
     * Power and energy are GO-scale values; energy is gained per use for fast moves and spent per
     * use for charged moves; cooldownTicks is at least 1 for loaded and 10 for synthesized moves.
     */
    public record GoMove(String name, String type, boolean fast,
                         int power, int energy, int cooldownTicks) {}

    private static final Gson GSON = new Gson();
    /**
     * Keyed by normalize(name), so names differing only in case or punctuation share one entry and
     * the later put wins.
     */
    private static final Map<String, GoMove> BY_KEY = new HashMap<>();
    /**
     * Volatile so the unsynchronized first check in ensureSynthetic sees a completed build from
     * another thread.
     */
    private static volatile boolean synthesized = false;

    /**
     * Multi-hit moves: expected number of hits, multiplied onto Cobblemon's
     * per-strike power to get the total output.
     */
    private static final Map<String, Double> MULTI_HIT = new HashMap<>();
    static {
        // A value of 3.17 is the expected hit count of a 2-5 hit move; 2.0, 3.0 and 10.0 are fixed
        // hit counts.
        MULTI_HIT.put("armthrust", 3.17);
        MULTI_HIT.put("barrage", 3.17);
        MULTI_HIT.put("bonemerang", 2.0);
        MULTI_HIT.put("bonerush", 3.17);
        MULTI_HIT.put("bulletseed", 3.17);
        MULTI_HIT.put("cometpunch", 3.17);
        MULTI_HIT.put("doublehit", 2.0);
        MULTI_HIT.put("doubleironbash", 2.0);
        MULTI_HIT.put("doublekick", 2.0);
        MULTI_HIT.put("doubleslap", 3.17);
        MULTI_HIT.put("dragondarts", 2.0);
        MULTI_HIT.put("dualchop", 2.0);
        MULTI_HIT.put("dualwingbeat", 2.0);
        MULTI_HIT.put("furyattack", 3.17);
        MULTI_HIT.put("furyswipes", 3.17);
        MULTI_HIT.put("geargrind", 2.0);
        MULTI_HIT.put("iciclespear", 3.17);
        MULTI_HIT.put("pinmissile", 3.17);
        MULTI_HIT.put("populationbomb", 10.0);
        MULTI_HIT.put("rockblast", 3.17);
        MULTI_HIT.put("scaleshot", 3.17);
        MULTI_HIT.put("spikecannon", 3.17);
        MULTI_HIT.put("tachyoncutter", 2.0);
        MULTI_HIT.put("tailslap", 3.17);
        MULTI_HIT.put("tripleaxel", 3.0);
        MULTI_HIT.put("tripledive", 3.0);
        MULTI_HIT.put("triplekick", 3.0);
        MULTI_HIT.put("twinbeam", 2.0);
        MULTI_HIT.put("twineedle", 2.0);
        MULTI_HIT.put("watershuriken", 3.17);
    }

    /** effective total power (all hits) for classification; single-hit moves return their power unchanged. */
    private static double effectivePower(MoveTemplate t) {
        Double hits = MULTI_HIT.get(normalize(t.getName()));
        return hits == null ? t.getPower() : t.getPower() * hits;
    }

    /** explicit fast/charged exceptions that beat the calibrated scoring formula. */
    private static final Map<String, Boolean> OVERRIDE = new HashMap<>();

    private static final class Raw {
        int duration;
        int energy_delta;
        String name;
        int power;
        String type;
    }

    public static void load() {
        // Clearing without resetting synthesized means a second load after synthesis leaves only
        // the GO records, with no synthetic ones rebuilt.
        BY_KEY.clear();
        int fast = loadFile("/pokeraids/go_fast_moves.json", true);
        int charged = loadFile("/pokeraids/go_charged_moves.json", false);
        PokeRaids.LOGGER.info("[PokeRaids] GO moves loaded: {} fast, {} charged", fast, charged);
    }

    private static int loadFile(String resource, boolean fast) {
        try (InputStream in = GoMoves.class.getResourceAsStream(resource)) {
            if (in == null) {
                PokeRaids.LOGGER.error("[PokeRaids] missing GO move data resource {}", resource);
                return 0;
            }
            Raw[] raws = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Raw[].class);
            int n = 0;
            for (Raw r : raws) {
                if (r == null || r.name == null) continue;
                // upstream sentinels, not damage values
                if (r.power > MAX_BELIEVABLE_POWER) {
                    PokeRaids.LOGGER.warn("[PokeRaids] ignoring GO move {} - power {} is a sentinel, not a damage value", r.name, r.power);
                    continue;
                }
                // Charged moves store cost as a positive number: a negative delta is negated, and
                // a zero or positive delta falls back to the power tier, e.g. power 80 costs 50.
                int energy = fast ? r.energy_delta : (r.energy_delta < 0 ? -r.energy_delta : chargedCost(r.power));
                // Duration is read as milliseconds at 50 ms per tick, e.g. 500 gives 10 ticks;
                // anything under 100 still yields 1.
                int cooldown = Math.max(1, r.duration / 50); // duration -> cooldown ticks
                BY_KEY.put(normalize(r.name), new GoMove(r.name, r.type, fast, r.power, energy, cooldown));
                n++;
            }
            return n;
        } catch (Exception e) {
            PokeRaids.LOGGER.error("[PokeRaids] failed to load GO move data " + resource, e);
            return 0;
        }
    }

    public static GoMove get(String moveName) {
        ensureSynthetic();
        // Triggers synthesis first, so the first lookup after the registry fills may build the
        // whole table.
        return moveName == null ? null : BY_KEY.get(normalize(moveName));
    }

    /** true when the move is a known fast move. */
    public static boolean isFast(String moveName) {
        GoMove g = get(moveName);
        return g != null && g.fast();
    }

    public static boolean isCharged(String moveName) {
        GoMove g = get(moveName);
        return g != null && !g.fast();
    }

    /** Known fast-move keys. */
    public static List<String> fastKeys() { return keysWhere(true); }

    public static List<String> chargedKeys() { return keysWhere(false); }

    private static List<String> keysWhere(boolean fast) {
        ensureSynthetic();
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, GoMove> e : BY_KEY.entrySet()) {
            if (e.getValue().fast() == fast) out.add(e.getKey());
        }
        return out;
    }

    /**
     * Returns "" for null rather than throwing, unlike normalize.
     */
    public static String key(String moveName) {
        return moveName == null ? "" : normalize(moveName);
    }

    private static String normalize(String s) {
        // Uses the root-locale lowercase, then strips everything outside a-z0-9, e.g. "U-turn"
        // becomes "uturn".
        return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    /**
     * Build a GO-style fast/charged record for every damaging Cobblemon move
     * that has no GO record:
     * <ul>
     *   <li><b>fast</b> = explicit override, else calibrated score
     *       (power - k x pp) below the threshold</li>
     *   <li><b>power</b> = effective power divided by the per-class median
     *       Cobblemon/GO power ratio</li>
     *   <li><b>cooldown</b> grows with power: fast 10-35t, charged 30-80t</li>
     *   <li><b>energy</b> = fast: half the cooldown (6-20); charged: cost by
     *       power tier</li>
     *   <li>status, zero-power, banned and unlearnable moves are skipped, and
     *       GO records failing those checks are pruned.</li>
     * </ul>
     * Runs once, after the move registry is populated.
     */
    public static void ensureSynthetic() {
        // Double-checked locking: the lock is taken only until synthesized is set.
        if (synthesized) return;
        synchronized (GoMoves.class) {
            if (synthesized) return;
            try {
                // Returns without setting the flag so a later call retries once moves are
                // registered.
                if (Moves.INSTANCE.count() <= 0) return; // registry not ready yet - stay lazy
                buildSynthetic();
                synthesized = true;
            } catch (Throwable t) {
                PokeRaids.LOGGER.error("[PokeRaids] move synthesis failed", t);
                // Set even on failure so a broken build is not retried on every lookup; BY_KEY
                // keeps whatever was built so far.
                synthesized = true;
            }
        }
    }

    private static void buildSynthetic() {
        // {effective power, pp, 0 = fast / 1 = charged} for every GO move Cobblemon also knows
        List<double[]> labelled = new ArrayList<>();
        List<Double> fastRatios = new ArrayList<>();
        List<Double> chargedRatios = new ArrayList<>();
        // Iterates a copy because later steps mutate BY_KEY; lookups use the normalized key as the
        // registry name.
        for (Map.Entry<String, GoMove> e : new ArrayList<>(BY_KEY.entrySet())) {
            MoveTemplate t = Moves.INSTANCE.getByName(e.getKey());
            if (t == null) continue;
            GoMove g = e.getValue();
            labelled.add(new double[]{effectivePower(t), t.getPp(), g.fast() ? 0 : 1});
            if (effectivePower(t) > 0 && g.power() > 0) {
                (g.fast() ? fastRatios : chargedRatios).add(effectivePower(t) / g.power());
            }
        }
        // Counted before pruning, so the log reports GO records as loaded, not as kept.
        int goCount = BY_KEY.size();
        calibrate(labelled);
        calibratePowerScale(fastRatios, chargedRatios);
        Set<String> learnable = learnableMoveKeys();

        // drop GO records that are banned, unlearnable, status or zero-power
        int prunedGo = 0;
        for (String key : new ArrayList<>(BY_KEY.keySet())) {
            // An empty learnable set means learnsets were unavailable, so the learnability check
            // is skipped rather than removing everything.
            if (BANNED.contains(key) || (!learnable.isEmpty() && !learnable.contains(key))) {
                BY_KEY.remove(key);
                prunedGo++;
                continue;
            }
            MoveTemplate t = Moves.INSTANCE.getByName(key);
            if (t != null && ("status".equalsIgnoreCase(t.getDamageCategory().getName()) || t.getPower() <= 0)) {
                BY_KEY.remove(key);
                prunedGo++;
            }
        }

        int synFast = 0, synCharged = 0, dropped = 0, banned = 0;
        for (MoveTemplate t : Moves.INSTANCE.all()) {
            String key = normalize(t.getName());
            // Keys already present are GO records that survived pruning; they are never replaced
            // by a synthetic record.
            if (key.isEmpty() || BY_KEY.containsKey(key)) continue;
            if (!learnable.isEmpty() && !learnable.contains(key)) { dropped++; continue; }
            if (BANNED.contains(key)) { banned++; continue; }
            if ("status".equalsIgnoreCase(t.getDamageCategory().getName()) || t.getPower() <= 0) continue;
            boolean fast = classify(t);
            BY_KEY.put(key, synthesize(t, fast));
            if (fast) synFast++; else synCharged++;
        }
        PokeRaids.LOGGER.info("[PokeRaids] synthesized {} fast + {} charged moves (GO kept {}, dropped {} unlearnable, {} self-damage, {} GO entries pruned); calibration score = power - {} x pp, fast if < {} (balanced err {}% on the GO set)",
                synFast, synCharged, goCount, dropped, banned, prunedGo,
                String.format("%.2f", calK), String.format("%.1f", calT),
                String.format("%.1f", calErr * 100.0));
    }

    private static double calK = 1.5;          // pp slope of the score, recalibrated from the GO set
    private static double calT = 45.0;         // threshold: fast below it
    private static double fastPowerScale = 5.4; // cobblemon power -> GO power, recalibrated from the GO set
    private static double chargedPowerScale = 1.0;

    private static final Set<String> BANNED = new HashSet<>(Arrays.asList(
            "explosion", "selfdestruct", "mistyexplosion", // self-destructing
            "mindblown", "steelbeam",                      // self-damaging
            // one-hit KO moves
            "horndrill", "fissure", "guillotine", "sheercold"));

    /** Powers above this in the GO data are sentinels, not damage values. */
    private static final int MAX_BELIEVABLE_POWER = 300;

    /** calibrated score: effective power minus calK x pp. */
    private static double score(MoveTemplate t) {
        return effectivePower(t) - calK * t.getPp();
    }

    /** @return true for a fast move: an explicit override wins, else a score below the threshold */
    private static boolean classify(MoveTemplate t) {
        Boolean override = OVERRIDE.get(normalize(t.getName()));
        if (override != null) return override;
        return score(t) < calT;
    }

    /** balanced-error search over (k, T): score = power - k*pp, fast below T. */
    private static void calibrate(List<double[]> pts) {
        // {power, pp, isCharged}
        if (pts.isEmpty()) return;
        int nFast = 0;
        for (double[] p : pts) if (p[2] == 0) nFast++;
        int nCharged = pts.size() - nFast;
        // With only one class present no threshold separates anything, so the defaults stay.
        if (nFast == 0 || nCharged == 0) return; // keep defaults
        double bestErr = Double.MAX_VALUE, bestK = calK, bestT = calT;
        // Steps of 0.25 give 17 slopes; each slope tries every point's score as threshold, so the
        // cost is 17 x n squared.
        for (double k = 0; k <= 4.0; k += 0.25) {
            for (double[] p : pts) {
                // each point's score is tried as the threshold
                double candidate = p[0] - k * p[1];
                int missFast = 0, missCharged = 0;
                for (double[] q : pts) {
                    // Strict less-than, matching classify: the point whose score equals the
                    // threshold counts as charged.
                    boolean predictFast = (q[0] - k * q[1]) < candidate;
                    boolean actualFast = q[2] == 0;
                    if (predictFast != actualFast) {
                        if (actualFast) missFast++; else missCharged++;
                    }
                }
                // Balanced error averages per-class miss rates so a larger class cannot dominate;
                // e.g. 2 of 20 fast and 6 of 60 charged missed gives 0.10.
                double err = ((double) missFast / nFast + (double) missCharged / nCharged) / 2;
                // Strict less-than keeps the first best pair, so lower k wins ties.
                if (err < bestErr) { bestErr = err; bestK = k; bestT = candidate; }
            }
        }
        calK = bestK; calT = bestT; calErr = bestErr;
    }

    private static double calErr = 0.0;

    private static GoMove synthesize(MoveTemplate t, boolean fast) {
        int raw = (int) Math.round(effectivePower(t)); // all-hit total
        // convert Cobblemon's numbers to GO's scale via the calibrated per-class ratio
        double scale = fast ? fastPowerScale : chargedPowerScale;
        // Power is at least 1; e.g. raw 40 with fast scale 5.4 gives round(7.41) = 7.
        int power = Math.max(1, (int) Math.round(raw / scale));
        String type = typeOf(t);
        if (fast) {
            // cooldown grows with power; energy gained is half the cooldown
            int cd = clamp((int) Math.round(10 + raw * 0.25), 10, 35);
            int energy = clamp((int) Math.round(cd * 0.5), 6, 20);
            return new GoMove(t.getName(), type, true, power, energy, cd);
        }
        int cost = chargedCost(raw);
        // Charged cooldown 20 + 0.4 x raw clamped to 30-80, e.g. raw 90 gives 56 ticks; cost uses
        // the Cobblemon total, not the scaled power.
        int cd = clamp((int) Math.round(20 + raw * 0.4), 30, 80);
        return new GoMove(t.getName(), type, false, power, cost, cd);
    }

    /**
     * normalized names of every move in any species or form learnset. When
     * learnsets can't be read or the species registry looks incomplete, return
     * empty: synthesis then keeps every move.
     */
    private static Set<String> learnableMoveKeys() {
        Set<String> keys = new HashSet<>();
        try {
            Collection<Species> all = PokemonSpecies.INSTANCE.getSpecies();
            for (Species s : all) {
                collectLearnset(s.getMoves(), keys);
                for (FormData form : s.getForms()) collectLearnset(form.getMoves(), keys);
            }
            // Fewer than 50 species or 100 moves is treated as a partially loaded registry.
            if (all.size() < 50 || keys.size() < 100) {
                // a partial union would falsely drop valid moves, so behave
                // as if learnsets were unavailable
                PokeRaids.LOGGER.warn("[PokeRaids] species registry looks incomplete ({} species, {} learnable moves) - keeping every move in the pool", all.size(), keys.size());
                return Collections.emptySet();
            }
            return keys;
        } catch (Throwable t) {
            PokeRaids.LOGGER.warn("[PokeRaids] could not read learnsets - keeping every move in the pool", t);
            return Collections.emptySet();
        }
    }

    private static void collectLearnset(Learnset ls, Set<String> out) {
        if (ls == null) return;
        for (List<MoveTemplate> byLevel : ls.getLevelUpMoves().values()) addAll(byLevel, out);
        addAll(ls.getEggMoves(), out);
        addAll(ls.getTutorMoves(), out);
        addAll(ls.getTmMoves(), out);
        addAll(ls.getLegacyMoves(), out);
        addAll(ls.getSpecialMoves(), out);
        addAll(ls.getFormChangeMoves(), out);
        addAll(ls.getEvolutionMoves(), out);
    }

    private static void addAll(Collection<MoveTemplate> moves, Set<String> out) {
        if (moves == null) return;
        for (MoveTemplate m : moves) if (m != null && m.getName() != null) out.add(normalize(m.getName()));
    }

    /** per-class median Cobblemon/GO power ratio, used as the synthesis divisor. */
    private static void calibratePowerScale(List<Double> fastRatios, List<Double> chargedRatios) {
        Double f = median(fastRatios);
        Double c = median(chargedRatios);
        // Ratios of 0.1 or less are rejected so a degenerate median cannot inflate synthesized
        // power tenfold or more.
        if (f != null && f > 0.1) fastPowerScale = f;
        if (c != null && c > 0.1) chargedPowerScale = c;
        PokeRaids.LOGGER.info("[PokeRaids] power scale (cobblemon -> GO): fast /{} (n={}), charged /{} (n={})",
                String.format("%.2f", fastPowerScale), fastRatios.size(),
                String.format("%.2f", chargedPowerScale), chargedRatios.size());
    }

    private static Double median(List<Double> values) {
        if (values.isEmpty()) return null;
        List<Double> v = new ArrayList<>(values);
        Collections.sort(v);
        int n = v.size();
        // Even counts average the two middle values, e.g. [2, 4, 6, 8] gives 5.
        return n % 2 == 1 ? v.get(n / 2) : (v.get(n / 2 - 1) + v.get(n / 2)) / 2;
    }

    /** charged energy cost by power tier. */
    private static int chargedCost(int power) {
        if (power <= 50)  return 33;
        if (power <= 70)  return 40;
        if (power <= 90)  return 50;
        if (power <= 110) return 65;
        // Tiers are inclusive upper bounds: 50 costs 33, 51 costs 40, anything over 110 costs 100.
        return 100;
    }

    /** Cobblemon ElementalType -> Showdown/GO type id. */
    private static String typeOf(MoveTemplate t) {
        try {
            return t.getElementalType().getShowdownId();
        } catch (Throwable e) {
            // Any failure reading the type falls back to normal rather than failing synthesis.
            return "normal";
        }
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private GoMoves() {}
}
