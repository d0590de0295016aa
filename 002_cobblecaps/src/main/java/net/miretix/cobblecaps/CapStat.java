package net.miretix.cobblecaps;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;

import java.util.Locale;
import java.util.Map;

/**
 * The six IV stats a bottle cap can train. The key is also what {@code /cobblecaps cancel} accepts.
 */
public enum CapStat {
    HP("hp", "HP", "HP", Stats.HP, 0xF7D561),
    ATTACK("attack", "Attack", "Atk", Stats.ATTACK, 0xF76661),
    DEFENCE("defence", "Defense", "Def", Stats.DEFENCE, 0x6182F7),
    SPECIAL_ATTACK("special_attack", "Sp. Atk", "Sp. Atk", Stats.SPECIAL_ATTACK, 0xCD71E7),
    SPECIAL_DEFENCE("special_defence", "Sp. Def", "Sp. Def", Stats.SPECIAL_DEFENCE, 0x76DE66),
    SPEED("speed", "Speed", "Speed", Stats.SPEED, 0x6CDDEC);

    public final String key;
    /** Readable name for prose ("Sp. Def"). */
    public final String displayName;
    /** Compact label. */
    public final String shortName;
    public final Stats stat;
    public final int color;

    CapStat(String key, String displayName, String shortName, Stats stat, int color) {
        this.key = key;
        this.displayName = displayName;
        this.shortName = shortName;
        this.stat = stat;
        this.color = color;
    }

    /** One bit of the 6-bit stat mask. */
    public int bit() {
        // Bits follow declaration order, HP 1 through SPEED 32, so reordering the constants
        // changes every stored mask. A full mask is 63.
        return 1 << ordinal();
    }

    /** Tolerant of the Showdown-style aliases a player or command block might type. */
    public static CapStat byKey(String key) {
        // A null key throws here. An unknown key returns null once the spelling aliases below have
        // been tried.
        String k = key.toLowerCase(Locale.ROOT);
        for (CapStat s : values()) {
            if (s.key.equals(k) || s.stat.getShowdownId().equals(k)) return s;
        }
        return switch (k) {
            case "defense" -> DEFENCE;
            case "special_defense" -> SPECIAL_DEFENCE;
            default -> null;
        };
    }

    /**
     * Null when stat is not one of the six.
     */
    public static CapStat of(Stat stat) {
        for (CapStat s : values()) {
            if (s.stat == stat) return s;
        }
        return null;
    }

    /** The 6-bit mask of the stats with a positive EV yield. */
    public static int yieldMask(Map<Stat, Integer> evYield) {
        int mask = 0;
        for (var e : evYield.entrySet()) {
            CapStat s = of(e.getKey());
            // Stats outside the six add no bit, and neither do null, zero or negative yields. For
            // example, {ATTACK=2, SPEED=1} gives 2|32 = 34.
            if (s != null && e.getValue() != null && e.getValue() > 0) {
                mask |= s.bit();
            }
        }
        return mask;
    }
}
