package net.miretix.cobbleskynpcs.catchgame;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokeball.PokeBalls;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5819;
import net.miretix.cobbleskynpcs.CobbleSkyNPCs;

/**
 * The catch-the-shadow game: one server-side session per encounter. Throwing is authoritative
 * here and sends no real Cobblemon ball - the outcome is rolled in this class and, on a success,
 * the Pokemon is built from properties with IVs rolled from {@link #IV_TIERS} and given directly.
 */
public final class ShadowCatchSession {

    /** The player's accuracy for a throw. */
    public enum Throw {
        MISS, NICE, GREAT, EXCELLENT;

        public static Throw byId(int id) {
            Throw[] all = values();
            // Out-of-range ids from the client fall back to MISS, so a bad packet never throws and
            // gets the weakest bonus.
            return id >= 0 && id < all.length ? all[id] : MISS;
        }

        double bonus() {
            return switch (this) {
                case MISS -> ShadowCatchSession.MISS;
                case NICE -> ShadowCatchSession.NICE;
                case GREAT -> ShadowCatchSession.GREAT;
                case EXCELLENT -> ShadowCatchSession.EXCELLENT;
            };
        }
    }

    /** The berry variants: a Razz nudges the odds, a Candied Berry boosts much harder. */
    public enum Berry {
        RAZZ, CANDIED;
        double multiplier() { return this == RAZZ ? BERRY_RAZZ : BERRY_CANDIED; }

        public static Berry byId(int id) {
            Berry[] all = Berry.values();
            // An unknown id gives null, which callers treat as "no berry" and ignore.
            return id >= 0 && id < all.length ? all[id] : null;
        }
    }

    /** The outcome of one throw. */
    public record Result(boolean caught, boolean over, int ballsLeft, Throw quality, int shakes) {}

    static final double MISS = 0.75, NICE = 1.1, GREAT = 1.2, EXCELLENT = 1.3;

    /** Tier rows of {min IV, max IV, weight} for a caught shadowmon. */
    static final int[][] IV_TIERS = {
            {6, 15, 80},
            {16, 27, 18},
            {28, 31, 2},
    };
    /** 1-in-N a caught shadowmon is simply perfect (all stats 31). */
    static final int PERFECT_ODDS = 320;
    static final double BERRY_RAZZ = 1.25;
    static final double BERRY_CANDIED = 2.0;

    private final String speciesId;
    private final String speciesName;
    private final int catchLevel;
    private final double baseChance;
    private final int nameColor;
    private final boolean shiny;
    /** The shadowmon's form aspect - carried into the Pokemon on capture. */
    private final String aspect;
    private int ballsLeft;
    private boolean finished;
    private Berry berry;
    private class_2561 pendingMessage;

    public ShadowCatchSession(String speciesId, String speciesName, int catchLevel, double baseChance,
                              int nameColor, int balls, int shinyOdds, String aspect,
                              class_5819 rng) {
        this.speciesId = speciesId;
        this.speciesName = speciesName;
        // Clamped to at least level 1 and one ball, so every session allows at least one throw.
        this.catchLevel = Math.max(1, catchLevel);
        this.baseChance = baseChance;
        this.nameColor = nameColor;
        this.ballsLeft = Math.max(1, balls);
        // Odds of zero or less disable shiny. Otherwise it is 1 in shinyOdds, so 4096 gives a
        // 1/4096 chance. This is rolled once, at construction.
        this.shiny = shinyOdds > 0 && rng.method_43048(shinyOdds) == 0;
        // A blank aspect is stored as null so award appends no extra property.
        this.aspect = (aspect == null || aspect.isBlank()) ? null : aspect.trim();
    }

    public String speciesId() { return speciesId; }
    public String speciesName() { return speciesName; }
    public int ballsLeft() { return ballsLeft; }
    public int nameColor() { return nameColor; }
    public boolean isShiny() { return shiny; }
    public String aspect() { return aspect; }
    public boolean finished() { return finished; }
    public Berry berry() { return berry; }
    public void setBerry(Berry b) { berry = b; }
    /**
     * The chance is clamped before converting, so 0.35 shows as 35 and 1.4 shows as 100.
     */
    public int basePercent() { return (int) Math.round(class_3532.method_15350(baseChance, 0.0, 1.0) * 100.0); }

    /** Show a parked end-of-game message to {@code player}. */
    public void flushMessage(class_3222 player) {
        if (pendingMessage != null) {
            player.method_7353(pendingMessage, false);
            pendingMessage = null;
        }
    }

    /** Throw a ball at the shadowmon. Consumes one ball. */
    public Result throwBall(class_3222 player, Throw quality) {
        // A finished session spends no ball and reports the game as over with 0 left.
        if (finished || ballsLeft <= 0) return new Result(false, true, 0, quality, 0);
        ballsLeft--;
        double berryMult = berry != null ? berry.multiplier() : 1.0;
        berry = null;                                        // a berry is only good for one throw
        // A shadowmon that rolled shiny is always caught.
        double chance = shiny ? 1.0
                : class_3532.method_15350(baseChance * quality.bonus() * berryMult, 0.0, 1.0);
        class_5819 rng = player.method_51469().method_8409();
        boolean caught = rng.method_43058() < chance;
        // Shake count for the animation: a catch always rattles thrice; a miss shows fewer.
        int shakes = shakesFor(rng, chance, caught);
        if (caught) {
            finished = true;
            award(player);
            return new Result(true, true, ballsLeft, quality, shakes);
        }
        if (ballsLeft <= 0) {
            finished = true;
            pendingMessage = class_2561.method_43470("§5Shadow " + speciesName
                    + " §cfled!");
            return new Result(false, true, 0, quality, shakes);
        }
        return new Result(false, false, ballsLeft, quality, shakes);
    }

    /** The number of shake pauses a failed throw shows, weighted toward 0 when far off. */
    private static int shakesFor(class_5819 rng, double chance, boolean caught) {
        if (caught) return 3;
        // Per-shake pass probability is the cube root of the capture chance.
        double per = Math.cbrt(class_3532.method_15350(chance, 0.0, 1.0));
        int shakes = 0;
        for (int i = 0; i < 2; i++) {
            if (rng.method_43058() >= per) break;
            shakes++;
        }
        return shakes;
    }

    /** Roll a weighted tier from {@link #IV_TIERS}, returning its row. */
    private static int[] ivTier(class_5819 rng) {
        int total = 0;
        for (int[] t : IV_TIERS) total += t[2];
        // With weights 80/18/2 the total is 100. A pick of 0-79 gives the first row, 80-97 the
        // second and 98-99 the third.
        int pick = rng.method_43048(total);
        for (int[] t : IV_TIERS) {
            pick -= t[2];
            if (pick < 0) return t;
        }
        return IV_TIERS[0];
    }

    /** Give the caught shadowmon to the player: real Pokemon, shiny when rolled, own IV tiers. */
    private void award(class_3222 player) {
        // Build it from a properties string so the form and level carry over.
        String propsString = "species=" + speciesId + " level=" + catchLevel
                + (aspect == null ? "" : " " + aspect);
        Pokemon mon = PokemonProperties.Companion
                .parse(propsString).create();
        // The session is already finished and the ball spent, so a failed creation ends the
        // encounter with nothing given.
        if (mon.getSpecies() == null) {
            player.method_7353(class_2561.method_43470("§cCaught "
                    + speciesName + " but failed to create it - tell an admin."), false);
            CobbleSkyNPCs.LOGGER.error("[CobbleSky-NPCs] could not create caught species {}", speciesId);
            return;
        }
        class_5819 rng = player.method_51469().method_8409();
        // A perfect roll overrides the tier for every stat, 1 in 320. The tier is still rolled
        // either way.
        boolean perfect = rng.method_43048(PERFECT_ODDS) == 0;
        int[] tier = ivTier(rng);
        for (Stat stat : Stats.Companion.getPERMANENT()) {
            // Each stat rolls independently within the tier's inclusive range. The clamp keeps the
            // value in 0-31 even if a row is edited out of range.
            int iv = class_3532.method_15340(tier[0] + rng.method_43048(tier[1] - tier[0] + 1), 0, 31);
            mon.getIvs().set(stat, perfect ? 31 : iv);
        }
        if (shiny) mon.setShiny(true);
        mon.setCaughtBall(PokeBalls.getPremierBall());
        // The party first, then the PC if that's full.
        boolean stored = Cobblemon.INSTANCE.getStorage().getParty(player).add(mon)
                || Cobblemon.INSTANCE.getStorage().getPC(player).add(mon);
        // This path sends its message at once and parks none, so flushMessage later shows nothing.
        if (!stored) {
            player.method_7353(class_2561.method_43470("§eYou caught "
                    + speciesName + " §7but your party and PC are both full - it got away."), false);
            return;
        }
        String star = shiny ? "§e★ §6" : "";
        String flair = perfect ? " §d100% IV" : "";
        // The message is parked, not sent. It appears when the result panel closes or when the
        // player next joins.
        pendingMessage = class_2561.method_43470(
                "§a§lGotcha! §fYou rescued §5" + star + "Shadow " + speciesName + "§f!" + flair);
        if (shiny || perfect) {
            CobbleSkyNPCs.LOGGER.info("[CobbleSky-NPCs] {} caught Shadow {}{}{}", player.method_5477().getString(),
                    speciesName, shiny ? " (shiny)" : "", perfect ? " (perfect IVs)" : "");
        }
    }
}
