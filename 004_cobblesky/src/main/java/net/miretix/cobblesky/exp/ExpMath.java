/*
 * Converts between a player's level-and-progress form and a single point total. totalForLevel is
 * the piecewise quadratic threshold and span is the width of one level. levelFor searches upward
 * for the highest threshold not above a total. total and setTotal use these to read and write a
 * player.
 */
package net.miretix.cobblesky.exp;

import net.minecraft.class_3222;

/**
 * Vanilla's total-experience formulas, used to read and write a player's experience as
 * a single point total.
 */
final class ExpMath {
    private ExpMath() {}

    /** Cumulative exp required to REACH a level. */
    static long totalForLevel(int level) {
        long l = level;
        // Example: level 16 gives 256 + 96 = 352, and level 17 uses the middle branch, giving 394.
        if (l <= 16) return l * l + 6 * l;
        if (l <= 31) return Math.round(2.5 * l * l - 40.5 * l + 360);
        return Math.round(4.5 * l * l - 162.5 * l + 2220);
    }

    /** Exp span of a single level. */
    static int span(int level) {
        // span(level) equals totalForLevel(level + 1) minus totalForLevel(level); for 17, 37 + 10
        // = 47 = 441 - 394.
        if (level >= 30) return 112 + (level - 30) * 9;
        if (level >= 15) return 37 + (level - 15) * 5;
        return 7 + level * 2;
    }

    /** The level a total reaches. */
    static int levelFor(long total) {
        int level = 0;
        while (totalForLevel(level + 1) <= total) level++;
        return level;
    }

    static long total(class_3222 player) {
        int level = player.field_7520;
        // The player's progress within the level is scaled by that level's span and rounded to
        // whole points.
        return totalForLevel(level) + Math.round(player.field_7510 * span(level));
    }

    static void setTotal(class_3222 player, long total) {
        // The level is set first, then the points beyond its threshold, then the total field,
        // capped at Integer.MAX_VALUE.
        int level = levelFor(total);
        player.method_14252(level);
        player.method_14228((int) (total - totalForLevel(level)));
        player.field_7495 = (int) Math.min(total, Integer.MAX_VALUE);
    }
}
