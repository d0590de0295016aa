package net.miretix.pokeraids.raid;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Size levels 1 to 5 (3 is the default) of raid bosses and eggs, and the durations the commands take
 * and show ("1d1h1m1s", "5m", "30s").
 */
public final class Sizes {

    private static final Pattern DURATION = Pattern.compile("(?:(\\d+)d)?(?:(\\d+)h)?(?:(\\d+)m)?(?:(\\d+)s)?");

    private Sizes() {}

    /** A size level brought into 1 to 5. */
    public static int clamp(int level) {
        return Math.max(1, Math.min(5, level));
    }

    /** Boss scale: 0.5 at size 1 up to 1.5 at size 5; size 3 is the tiers' own scale of 1. */
    public static float bossScale(int level) {
        return 0.25f + 0.25f * clamp(level);
    }

    /** Egg scale: 3 at size 1 up to 4 at size 5, the span of the tiers' egg scales. */
    public static float eggScale(int level) {
        return 2.75f + 0.25f * clamp(level);
    }

    /** Seconds in a duration such as "1h30m"; 0 or less when the text is not one. */
    public static int parseDuration(String text) {
        Matcher m = DURATION.matcher(text == null ? "" : text.trim().toLowerCase(java.util.Locale.ROOT));
        if (text == null || text.isBlank() || !m.matches()) return -1;
        long total = 0;
        long[] unit = {86_400, 3_600, 60, 1};
        try {
            for (int i = 0; i < 4; i++) if (m.group(i + 1) != null) total += Long.parseLong(m.group(i + 1)) * unit[i];
        } catch (NumberFormatException tooLong) {
            return -1;
        }
        return total > Integer.MAX_VALUE ? -1 : (int) total;
    }

    /** A number of seconds in the same form, largest unit first: 5400 gives "1h30m", 0 gives "0s". */
    public static String formatDuration(int seconds) {
        StringBuilder out = new StringBuilder();
        int[] unit = {86_400, 3_600, 60, 1};
        String[] name = {"d", "h", "m", "s"};
        int left = Math.max(0, seconds);
        for (int i = 0; i < 4; i++) {
            if (left >= unit[i]) { out.append(left / unit[i]).append(name[i]); left %= unit[i]; }
        }
        return out.length() == 0 ? "0s" : out.toString();
    }
}
