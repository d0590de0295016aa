package net.miretix.cobblecaps;

/**
 * The IV ladder a training track climbs: 3 points per rung, and a climb that reaches 30 or more
 * lands on 31.
 */
public final class Ladder {
    /** Top IV value. */
    public static final int MAX = 31;

    /** IV points gained per rung. */
    public static final int STEP = 3;

    /** Number of rungs on the ladder. */
    public static final int RUNGS = 10;

    /** The IV one rung above {@code iv}; anything reaching 30 or more becomes {@link #MAX}. */
    public static int next(int iv) {
        int n = iv + STEP;
        // 24 becomes 27, but 27 or 28 becomes 31, and 30 is never returned.
        return n >= MAX - 1 ? MAX : n;
    }

    /** The 1-based rung {@code iv} sits on. */
    public static int rungFor(int iv) {
        // IVs 0 to 2 are rung 1; 27 and above, including 31, are rung 10.
        return Math.min(RUNGS, iv / STEP + 1);
    }

    private Ladder() {
    }
}
