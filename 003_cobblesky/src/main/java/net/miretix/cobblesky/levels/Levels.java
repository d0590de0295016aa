package net.miretix.cobblesky.levels;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobblesky.config.CobbleSkyConfig;
import net.miretix.cobblesky.config.Messages;

/**
 * Level math: cumulative XP for a level (level N needs
 * round(levelXpAtCap * (N-1)*N / ((cap-1)*cap)) in total), level/XP lookups,
 * and the per-level colour codes.
 */
public final class Levels {

    private Levels() {}

    /** Cumulative XP required to be AT {@code level} (level 1 = 0), rounded
     *  and capped at the level cap. */
    public static int xpForLevel(int level) {
        // Cap is at least 2 so the divisor (cap-1)*cap is never zero.
        int cap = Math.max(2, CobbleSkyConfig.levelCap);
        if (level <= 1) {
            return 0;
        }
        int capped = Math.min(level, cap);
        // Computed as long to avoid int overflow for large caps. For example, with cap 100 and
        // levelXpAtCap 10000, level 10 needs round(10000*90/9900) = 91.
        long span = (long) (cap - 1) * cap;
        long here = (long) (capped - 1) * capped;
        return (int) Math.round((double) CobbleSkyConfig.levelXpAtCap * here / span);
    }

    /** The level a total XP amount has reached (capped). */
    public static int levelForXp(int xp) {
        int cap = Math.max(2, CobbleSkyConfig.levelCap);
        int level = 1;
        // Linear scan from 1 to the cap, calling xpForLevel at each step, so cost grows with the
        // cap.
        while (level < cap && xp >= xpForLevel(level + 1)) {
            level++;
        }
        return level;
    }

    /** XP earned into the current level. */
    public static int progressInLevel(int xp) {
        return xp - xpForLevel(levelForXp(xp));
    }

    /** XP size of the current level (0 at the cap). */
    public static int spanOfLevel(int xp) {
        int level = levelForXp(xp);
        // Uses the raw levelCap, whereas xpForLevel raises it to at least 2.
        if (level >= CobbleSkyConfig.levelCap) {
            return 0;
        }
        return xpForLevel(level + 1) - xpForLevel(level);
    }

    private record Band(int upTo, String code) {}

    private static List<Band> bands() {
        List<Band> out = new ArrayList<>();
        // Format is "upTo:code" pairs separated by commas; malformed or non-numeric entries are
        // skipped. This is parsed again on every colourOf call.
        for (String entry : CobbleSkyConfig.levelColours.split(",")) {
            String[] parts = entry.trim().split(":", 2);
            if (parts.length == 2) {
                try {
                    out.add(new Band(Integer.parseInt(parts[0].trim()), parts[1].trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return out;
    }

    /** The &-colour code a level renders in: the first band reaching it, else the
     *  last band, else &f. */
    public static String colourOf(int level) {
        String last = "&f";
        for (Band band : bands()) {
            last = band.code();
            // Bands are matched in config order, so they must be listed with upTo ascending for
            // ranges to work.
            if (level <= band.upTo()) {
                return band.code();
            }
        }
        return last;
    }

    /** The same colour in legacy section form. */
    public static String colourSectionOf(int level) {
        return colourOf(level).replace('&', '§');
    }

    /**
     * Awards XP to an online player, persists it, shows the gain on the action
     * bar and announces a level-up. No-op when the player is null, the amount
     * is not positive or levels are disabled.
     */
    public static void award(class_3222 player, int amount) {
        if (player == null || amount <= 0 || !CobbleSkyConfig.levelsEnabled) {
            return;
        }
        LevelState state = LevelState.get(player.field_13995);
        UUID self = player.method_5667();
        int beforeLevel = levelForXp(state.xpOf(self));
        int after = state.addXp(self, amount);
        int afterLevel = levelForXp(after);
        // The action bar shows the gain in the colour of the new level.
        Messages.actionBar(player, "xp_gained", "amount", amount, "colour", colourOf(afterLevel));
        if (afterLevel > beforeLevel) {
            Messages.send(player, "level_up", "level", afterLevel, "colour", colourOf(afterLevel));
        }
    }

    /** Awards to a player by id; does nothing unless they're online. */
    public static void award(MinecraftServer server, UUID player, int amount) {
        if (server == null || player == null) {
            return;
        }
        class_3222 online = server.method_3760().method_14602(player);
        award(online, amount);
    }
}
