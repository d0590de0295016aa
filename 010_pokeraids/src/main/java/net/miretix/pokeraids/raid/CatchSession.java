/*
 * Runs one player's raid catch attempt. A session fixes species, level, ball count and shininess
 * when it is created. Each throwBall then spends a ball, combines the base chance, throw grade and
 * any berry into a catch chance, and rolls it. A catch finishes the session and calls award, which
 * builds the Pokemon, rolls its IVs, stores it and queues a message for flushMessage. Running out
 * of balls finishes it with a fled message, and later throws return an over result without
 * spending anything.
 */
package net.miretix.pokeraids.raid;

/**
 * Raid catch minigame. Each ball throw is graded (Miss / Nice / Great /
 * Excellent) with rising catch multipliers; the grade comes from the client.
 *
 * <p>Shake checks use the cube-root rule, so three passed shakes together
 * have the throw's catch chance.
 */
public final class CatchSession {
    /** Throw quality, looked up by ordinal. */
    public enum Throw {
        MISS, NICE, GREAT, EXCELLENT;

        /** Out-of-range ids degrade to a Miss. */
        public static Throw byId(int id) {
            Throw[] all = values();
            return id >= 0 && id < all.length ? all[id] : MISS;
        }

        public double bonus() {
            switch (this) {
                case NICE:
                    return Combat.CATCH_NICE;
                case GREAT:
                    return Combat.CATCH_GREAT;
                case EXCELLENT:
                    return Combat.CATCH_EXCELLENT;
                default:
                    return Combat.CATCH_MISS;
            }
        }

        public String label() {
            switch (this) {
                case NICE:
                    return "§aNice!";
                case GREAT:
                    return "§bGreat!";
                case EXCELLENT:
                    return "§dExcellent!";
                default:
                    return "§7Off target";
            }
        }
    }

    /** A catch berry; its multiplier comes from {@link Combat}. */
    public enum Berry {
        RAZZ(1.50),
        CANDIED(2.50);

        private final double mult;

        Berry(double mult) {
            this.mult = mult;
        }

        /**
         * Reads the current Combat values on each call, so changes to those tuning fields apply to
         * the next throw; with the defaults a Razz gives 1.25 and a Candied gives 2.0.
         */
        public double multiplier() {
            switch (this) {
                case RAZZ:
                    return Combat.CATCH_BERRY_RAZZ;
                case CANDIED:
                    return Combat.CATCH_BERRY_CANDIED;
                default:
                    return mult;
            }
        }

        public static Berry byId(int id) {
            Berry[] all = values();
            // Out-of-range ids give null, which setBerry stores as no berry and throwBall treats
            // as a multiplier of 1.0.
            return id >= 0 && id < all.length ? all[id] : null;
        }
    }

    /** Outcome of one throw. */
    public record Result(boolean caught, boolean over, int ballsLeft, Throw quality, int shakes) {
    }

    private final String speciesId;
    private final String speciesName;
    private final int catchLevel;
    private final double baseChance;
    private final int nameColor;
    private final int shinyOdds;
    private int ballsLeft;
    private boolean finished;
    private final boolean shiny;
    private Berry berry;
    private net.minecraft.class_2561 pendingMessage;
    private String aspect;

    public CatchSession(String speciesId, String speciesName, int catchLevel, double baseChance,
                        int nameColor, int balls, int shinyOdds, net.minecraft.class_5819 rng) {
        this(speciesId, speciesName, catchLevel, baseChance, nameColor, balls, shinyOdds, rng, false);
    }

    public CatchSession(String speciesId, String speciesName, int catchLevel, double baseChance,
                        int nameColor, int balls, int shinyOdds, net.minecraft.class_5819 rng,
                        boolean forceShiny) {
        this.speciesId = speciesId;
        this.speciesName = speciesName;
        // Level and ball count are held to at least 1, so a session always allows one throw and
        // award never parses a level of zero or below.
        this.catchLevel = Math.max(1, catchLevel);
        this.baseChance = baseChance;
        this.nameColor = nameColor;
        this.ballsLeft = Math.max(1, balls);
        // A zero or negative odds argument falls back to Combat.CATCH_SHINY_ODDS (64 by default).
        // Shininess is rolled once here and never changes afterwards.
        this.shinyOdds = shinyOdds > 0 ? shinyOdds : Combat.CATCH_SHINY_ODDS;
        this.shiny = forceShiny || (this.shinyOdds > 0 && rng.method_43048(this.shinyOdds) == 0);
    }

    public String aspect() {
        return aspect;
    }

    public CatchSession withAspect(String value) {
        // Blank or null clears the aspect; otherwise the trimmed text is appended to the property
        // string in award. Returns this so it can be chained after the constructor.
        this.aspect = value == null || value.isBlank() ? null : value.trim();
        return this;
    }

    public boolean isShiny() {
        return shiny;
    }

    public void setBerry(Berry value) {
        this.berry = value;
    }

    public Berry berry() {
        return berry;
    }

    public String speciesId() {
        return speciesId;
    }

    public String speciesName() {
        return speciesName;
    }

    public int ballsLeft() {
        return ballsLeft;
    }

    public int nameColor() {
        return nameColor;
    }

    public boolean finished() {
        return finished;
    }

    /** Sends the deferred catch message, if any. */
    public void flushMessage(net.minecraft.class_3222 player) {
        if (pendingMessage != null) {
            player.method_7353(pendingMessage, false);
            // Cleared after sending, so a second call sends nothing until another catch queues a
            // message.
            pendingMessage = null;
        }
    }

    /** The species' base catch chance as a percentage. */
    public int basePercent() {
        // For example, a baseChance of 0.375 gives 37.5, which rounds to 38.
        return (int) Math.round(net.minecraft.class_3532.method_15350(baseChance, 0, 1) * 100);
    }

    /**
     * Throws a ball at the given quality and returns the result. The success
     * message is deferred to {@link #flushMessage}; the fled message prints
     * immediately.
     */
    public Result throwBall(net.minecraft.class_3222 player, Throw quality) {
        if (finished || ballsLeft <= 0) {
            // Returns over with no balls and no shakes and changes nothing, so repeated calls
            // after the end leave the session as it was.
            return new Result(false, true, 0, quality, 0);
        }
        // The ball is spent before rolling, so the Result carries the count left after this throw.
        ballsLeft--;
        double berryMult = berry != null ? berry.multiplier() : 1.0;
        // Cleared before the roll, so the berry is used up whether or not this throw catches.
        berry = null; // a berry covers a single throw
        // A shiny session uses a chance of 1.0. Otherwise, with the defaults, a baseChance of 0.4
        // on a Great throw with a Razz berry gives 0.4 * 1.2 * 1.25 * 1.0 = 0.6.
        double chance = shiny ? 1.0
                : net.minecraft.class_3532.method_15350(
                        baseChance * quality.bonus() * berryMult * Combat.CATCH_RATE_MULT, 0, 1);
        net.minecraft.class_5819 rng = player.method_51469().method_8409();
        boolean caught = rng.method_43058() < chance;
        // Shakes are drawn after the catch roll has been decided, so they only shape the HUD and
        // do not affect the outcome.
        int shakes = shakesFor(rng, chance, caught);
        if (caught) {
            // finished is set before award, so the session ends as caught even if award cannot
            // create or store the Pokemon.
            finished = true;
            award(player);
            return new Result(true, true, ballsLeft, quality, shakes);
        }
        // Only a miss on the last ball makes the Pokemon flee; an earlier miss returns over=false
        // with the remaining count.
        if (ballsLeft <= 0) {
            finished = true;
            player.method_7353(net.minecraft.class_2561.method_43470(speciesName)
                    .method_27692(net.minecraft.class_124.field_1065)
                    .method_10852(net.minecraft.class_2561.method_43470(" fled!")
                            .method_27692(net.minecraft.class_124.field_1061)), false);
            return new Result(false, true, 0, quality, shakes);
        }
        return new Result(false, false, ballsLeft, quality, shakes);
    }

    /** Shake count for the HUD: caught -> 3, else 0..2 passed shake checks. */
    private static int shakesFor(net.minecraft.class_5819 rng, double chance, boolean caught) {
        if (caught) {
            return 3;
        }
        // The odds for each check are the cube root of the chance; for a chance of 0.125 that is
        // 0.5. The loop stops at the first failed check, so a miss shows 0, 1 or 2 shakes, never
        // 3.
        double per = Math.cbrt(net.minecraft.class_3532.method_15350(chance, 0, 1));
        int shakes = 0;
        for (int i = 0; i < 2; i++) {
            if (rng.method_43058() < per) {
                shakes++;
            } else {
                break;
            }
        }
        return shakes;
    }

    private void award(net.minecraft.class_3222 player) {
        // The property string is species= and level= with the session's values, plus a space and
        // the aspect text when one is set.
        com.cobblemon.mod.common.pokemon.Pokemon mon =
                com.cobblemon.mod.common.api.pokemon.PokemonProperties.Companion
                        .parse("species=" + speciesId + " level=" + catchLevel
                                + (aspect == null ? "" : " " + aspect))
                        .create();
        // When the created Pokemon has no species, the player and the log are told, and the method
        // returns before IVs, storage or the queued message.
        if (mon.getSpecies() == null) {
            player.method_7353(net.minecraft.class_2561.method_43470("§cCaught " + speciesName
                            + " but failed to create it — tell an admin.")
                    .method_27692(net.minecraft.class_124.field_1061), false);
            net.miretix.pokeraids.PokeRaids.LOGGER.error("[PokeRaids] could not create caught species {}", speciesId);
            return;
        }
        net.minecraft.class_5819 rng = player.method_51469().method_8409();
        // With the default of 320 this is a 1-in-320 chance per catch, as the Combat field
        // describes; a value of zero or below turns perfect IVs off.
        boolean perfect = Combat.CATCH_PERFECT_ODDS > 0
                && rng.method_43048(Combat.CATCH_PERFECT_ODDS) == 0;
        rollIvs(mon, rng, perfect);
        if (shiny) {
            mon.setShiny(true);
        }
        // The party is tried first, then the PC; if both adds fail the Pokemon is dropped and no
        // Gotcha message is queued.
        boolean stored = com.cobblemon.mod.common.Cobblemon.INSTANCE.getStorage()
                .getParty(player).add(mon);
        if (!stored) {
            stored = com.cobblemon.mod.common.Cobblemon.INSTANCE.getStorage().getPC(player).add(mon);
        }
        if (!stored) {
            player.method_7353(net.minecraft.class_2561.method_43470("§eYou caught " + speciesName
                    + " §7but your party and PC are both full — it got away."), false);
            return;
        }
        String star = shiny ? "§e★ §6" : "";
        String flair = perfect ? " §d100% IV" : "";
        // Queued rather than sent, so the caller decides when it appears by calling flushMessage.
        pendingMessage = net.minecraft.class_2561.method_43470(
                "§a§lGotcha! §fYou caught §6" + star + speciesName + "§f!" + flair);
        if (shiny || perfect) {
            net.miretix.pokeraids.PokeRaids.LOGGER.info("[PokeRaids] {} caught {}{}{}",
                    player.method_5477().getString(), speciesName,
                    shiny ? " (shiny)" : "", perfect ? " (perfect IVs)" : "");
        }
    }

    /** Raid mons roll IVs between the floor and 31 (or all 31s on a 100%). */
    private static void rollIvs(com.cobblemon.mod.common.pokemon.Pokemon mon,
                                net.minecraft.class_5819 rng, boolean perfect) {
        // With the default of 0.55 the floor is round(17.05) = 17, so the bound passed below is 31
        // - 17 + 1 = 15.
        int floor = net.minecraft.class_3532.method_15340(
                (int) Math.round(31 * Combat.CATCH_IV_FLOOR_PCT), 0, 31);
        for (com.cobblemon.mod.common.api.pokemon.stats.Stat stat
                : com.cobblemon.mod.common.api.pokemon.stats.Stats.Companion.getPERMANENT()) {
            // perfect overrides the floor roll and sets every permanent stat to 31.
            int v = perfect ? 31 : floor + rng.method_43048(31 - floor + 1);
            mon.getIvs().set(stat, v);
        }
    }
}
