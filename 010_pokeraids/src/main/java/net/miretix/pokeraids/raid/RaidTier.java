package net.miretix.pokeraids.raid;

import java.util.Locale;

/**
 * Raid tiers: boss level, HP, timing, catch odds and display stars per pool.
 *
 * <p>{@link #level} is the boss level. {@link #seconds} is the raid duration.
 * {@link #catchLevel} is the level used for catches, floored at 1 by
 * {@link #catchLevel()}.
 */
public enum RaidTier {
    //     id lvl   hp          scale  eggSc  sec     stars                    catch  catchLvl  excl  kind             qStars
    ONE              ( 1,  25, 1_200d,   1f,  3f,  1800, "★",                0.5,   10,    false, Kind.NORMAL, 1),
    /**
     * THREE uses 75 as its level and 9,000 HP; FIVE and EX both use level 150 and 18,500 HP; EX
     * differs in its id, stars, quest stars and exclusive flag.
     */
    THREE            ( 3,  75, 9_000d,   1f,  3.5f, 1800, "★★★",            0.25,  30,    false, Kind.NORMAL, 3),
    FIVE             ( 5, 150, 18_500d,  1f,  4f,  1800, "★★★★★",          0.05,  50,    false, Kind.NORMAL, 5),
    /** Exclusive EX tier; same stats as 5★ but flagged {@link #exclusive}. */
    EX               ( 6, 150, 18_500d,  1f,  4f,  1800, "✦ EX",            0.05,  50,    true,  Kind.NORMAL, 6),
    /**
     * Shadow ids are the normal star count plus 10, which keeps them clear of the normal ids 1, 3,
     * 5 and 6 looked up by byId.
     */
    SHADOW_ONE       (11,  25, 1_200d,   1f,  3f,  1800, "Shadow ★",        0.5,   10,    false, Kind.SHADOW, 1),
    SHADOW_THREE     (13,  75, 9_000d,   1f,  3.5f, 1800, "Shadow ★★★",    0.25,  30,    false, Kind.SHADOW, 3),
    SHADOW_FIVE      (15, 150, 18_500d,  1f,  4f,  1800, "Shadow ★★★★★",  0.05,  50,    false, Kind.SHADOW, 5),
    /**
     * MEGA reports 5 quest stars and uses 5★ stats, but its display stars hold no star glyphs;
     * bossTitle skips them.
     */
    MEGA             (20, 150, 18_500d,  1f,  4f,  1800, "Mega",           0.05,  50,    false, Kind.MEGA,   5);

    /** Boss variant of the tier. */
    public enum Kind {
        /** Regular boss. */
        NORMAL,
        /** Shadow boss; gets the shadow aspect. */
        SHADOW,
        /** Mega boss; gets the mega_evolution aspect. */
        MEGA
    }

    public final int id;
    public final int level;
    public final double hp;
    public final float scale;
    public final float eggScale;
    public final int seconds;
    public final String stars;
    public final double catchChance;
    /** Level used for catches; see {@link #catchLevel()}. */
    public final int catchLevel;
    public final boolean exclusive;
    /** Boss variant of this tier. */
    public final Kind kind;
    /** Star count equivalent of this tier. */
    public final int questStars;

    RaidTier(int id, int level, double hp, float scale, float eggScale, int seconds, String stars, double catchChance, int catchLevel, boolean exclusive, Kind kind, int questStars) {
        this.id = id;
        this.level = level;
        this.hp = hp;
        this.scale = scale;
        this.eggScale = eggScale;
        this.seconds = seconds;
        this.stars = stars;
        this.catchChance = catchChance;
        this.catchLevel = catchLevel;
        this.exclusive = exclusive;
        this.kind = kind;
        this.questStars = questStars;
    }

    /** Catch level, floored at 1. */
    public int catchLevel() {
        // Floors catchLevel at 1, so a zero or negative field value still yields a valid level;
        // every tier here sets 10 or more.
        return Math.max(1, catchLevel);
    }

    /** Chat color for the tier's name: purple for shadow, pink for mega, magenta for EX, gold otherwise. */
    public int nameColor() {
        if (kind == Kind.SHADOW) return 0xFF9B30FF;
        if (kind == Kind.MEGA)   return 0xFFFF77DD;
        return switch (id) {
            // Only EX has id 6, so this branch colors EX; shadow and mega are handled above and
            // never reach the switch.
            case 6         -> 0xFFAA00AA;
            default        -> 0xFFFFD700;
        };
    }

    /**
     * Fallback reward key: shadow tiers use their quest stars, mega uses 5,
     * normal tiers use their id.
     */
    public int rewardFallback() {
        return switch (kind) {
            // Shadow tiers map onto the normal star keys 1, 3 and 5, so SHADOW_THREE falls back to
            // the 3★ reward key.
            case SHADOW -> questStars;
            case MEGA   -> 5;
            case NORMAL -> id;
        };
    }

    /** Boss aspect string. SHADOW/MEGA inject their forced aspect. */
    public String bossAspect(String aspect) {
        // A null or blank aspect becomes the forced aspect alone for shadow and mega, and null for
        // normal tiers.
        String a = aspect == null ? "" : aspect.trim();
        // The plain substring test also matches any existing token containing "shadow", so the
        // forced aspect is added at most once.
        if (kind == Kind.SHADOW && !a.contains("shadow")) a = (a + " shadow=yes").trim();
        else if (kind == Kind.MEGA && !a.contains("mega_evolution")) a = (a + " mega_evolution=mega").trim();
        // Returns null rather than an empty string when no aspect is left.
        return a.isEmpty() ? null : a;
    }

    /**
     * Catch aspect: drops {@code mega_evolution} so the captured Pokémon
     * stays the base form, keeping the other aspects.
     */
    public static String catchAspect(String aspect) {
        if (aspect == null) return null;
        StringBuilder out = new StringBuilder();
        for (String part : aspect.trim().split("\\s+")) {
            // Only the mega_evolution key is removed, case-insensitively; "Shadow=yes
            // mega_evolution=mega_x" becomes "Shadow=yes".
            if (part.toLowerCase(java.util.Locale.ROOT).startsWith("mega_evolution=")) continue;
            out.append(out.length() > 0 ? " " : "").append(part);
        }
        return out.length() == 0 ? null : out.toString();
    }

    /**
     * Display name derived from the boss species + aspect:
     * {@code Shadow Meloetta}, {@code Mega Gardevoir}, {@code Mega Charizard X}.
     * Reads the {@code mega_evolution=mega_x} pin so the X/Y forms aren't collapsed.
     */
    public static String displayName(String species, String aspect) {
        String lower = aspect == null ? "" : aspect.toLowerCase(java.util.Locale.ROOT);
        // Matches "shadow=yes" or a bare "shadow" token; shadow wins over any mega pin in the same
        // aspect.
        if (lower.contains("shadow=yes") || lower.matches("(^|.*\\s)shadow(\\s.*|$)")) {
            return "Shadow " + species;
        }
        for (String part : lower.split("\\s+")) {
            // "mega_evolution=none" is not a mega form, so it is skipped and the plain species
            // name may come back.
            if (!part.startsWith("mega_evolution=") || part.endsWith("=none")) continue;
            String form = part.substring("mega_evolution=".length());
            // "mega_x" gives " X", so Charizard shows as "Mega Charizard X"; a plain "mega" adds
            // no suffix.
            String suffix = form.startsWith("mega_") ? " " + form.substring(5).toUpperCase(java.util.Locale.ROOT) : "";
            return "Mega " + species + suffix;
        }
        return species;
    }

    /**
     * Boss title: stars, display name and " Raid". Shadow tiers drop the
     * "Shadow " prefix of their stars; mega tiers show no stars.
     */
    public String bossTitle(String display) {
        return switch (kind) {
            // Strips the 7-character "Shadow " prefix, so "Shadow ★★★" becomes "★★★"; this needs
            // every shadow tier's stars to start with that prefix.
            case SHADOW -> stars.substring("Shadow ".length()) + " " + display + " Raid";
            case MEGA   -> display + " Raid";
            case NORMAL -> stars + " " + display + " Raid";
        };
    }

    /** Resolve a tier from its {@code id}. */
    public static RaidTier byId(int id) {
        // An exact id match wins, including shadow and mega ids.
        for (RaidTier t : values()) if (t.id == id) return t;
        // Unknown ids map to the highest normal tier at or below them, else ONE.
        RaidTier best = ONE;
        for (RaidTier t : values()) {
            // Only normal tiers are fallbacks: id 4 maps to THREE, id 12 to EX, and 0 or negative
            // ids to ONE.
            if (t.kind == Kind.NORMAL && t.id <= id && t.id >= best.id) best = t;
        }
        return best;
    }
}
