package net.miretix.pokeraids.raid;

/**
 * All raid combat tuning in one place. The fields are mutable tuning knobs;
 * the values below are the defaults.
 */
public final class Combat {
    private Combat() {
    }

    // ---- raid damage model ------------------------------------------------

    /** STAB multiplier. */
    public static double STAB = 1.2;
    /** Super-effective hit. */
    public static double SUPER_EFFECTIVE = 1.6;
    /** Not-very-effective hit. */
    public static double NOT_VERY_EFFECTIVE = 0.625;
    /** Weather boost for matching types. */
    public static double WEATHER = 1.2;
    /** Shadow-form multiplier, applied for attacker and defender each. */
    public static double SHADOW = 1.25;

    /** Overall damage scale applied by {@link DamageEngine}. */
    public static double DAMAGE_SCALE = 3.1;
    /** Charged-move energy gauge cap. */
    public static double ENERGY_CAP = 100;
    /** Energy a charged move consumes. */
    public static double CHARGED_COST = 100;
    /** Energy gained per fast move. */
    public static double FAST_ENERGY_GAIN = 12;
    /** Energy gained per point of damage. */
    public static double ENERGY_PER_DAMAGE = 0.5;
    /** Damage multiplier on a dodged attack. */
    public static double DODGE_MULT = 0.25;

    // ---- raid boss --------------------------------------------------------

    /** Boss attack damage multiplier. */
    public static double BOSS_ATTACK_MULT = 1.0;
    /** Boss attack time multiplier. */
    public static double BOSS_ATTACK_TIME_MULT = 3.0;
    /** Ticks between boss fast attacks. */
    public static int BOSS_FAST_PERIOD = 50;
    /** Boss energy gain. */
    public static double BOSS_ENERGY_GAIN = 25.0;
    /** Random jitter on the boss energy gain. */
    public static double BOSS_ENERGY_JITTER = 0.35;
    /** Warning ticks before a telegraphed boss attack lands. */
    public static int TELEGRAPH_TICKS = 40;
    /** Radius of the boss's area attack. */
    public static double AOE_RADIUS = 6.0;
    /** Share of max HP dealt by one fallback boss strike. */
    public static double BOSS_FALLBACK_FRAC = 0.15;
    /** Ticks (1/20s) spent in the defeat state. */
    public static int DEFEAT_TICKS = 50;

    // ---- encounter --------------------------------------------------------

    /** Prep countdown before the raid starts, in seconds. */
    public static int PREP_SECONDS = 90;
    /** Grace ticks for re-forming after a knockout. */
    public static int REFORM_TICKS = 300;
    /** Wave minimum, in seconds. */
    public static int WAVE_MIN_SECONDS = 100;

    // ---- Raid Catch minigame ----------------------------------------------

    /** Base number of catch balls. */
    public static int CATCH_BASE_BALLS = 6;
    /** Extra catch balls granted on top of the base. */
    public static int CATCH_SHARE_BALLS = 6;
    /** Global catch chance multiplier. */
    public static double CATCH_RATE_MULT = 1.0;
    /** Catch bonus on a Miss throw. */
    public static double CATCH_MISS = 0.75;
    /** Catch bonus on a Nice throw. */
    public static double CATCH_NICE = 1.1;
    /** Catch bonus on a Great throw. */
    public static double CATCH_GREAT = 1.2;
    /** Catch bonus on an Excellent throw. */
    public static double CATCH_EXCELLENT = 1.3;
    /** Lowest IV a caught raid mon rolls, as a fraction of 31. */
    public static double CATCH_IV_FLOOR_PCT = 0.55;
    /** Odds (1 in N) a caught raid mon has perfect IVs (all 31s). */
    public static int CATCH_PERFECT_ODDS = 320;
    /** Default odds (1 in N) a raid catch is shiny. */
    public static int CATCH_SHINY_ODDS = 64;
    /** Razz Berry catch multiplier. */
    public static double CATCH_BERRY_RAZZ = 1.25;
    /** Candied Berry catch multiplier (stacks with the grade bonus). */
    public static double CATCH_BERRY_CANDIED = 2.0;
}
