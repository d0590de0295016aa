package net.miretix.cobblesky.island;

import java.util.Locale;
import java.util.Map;

/**
 * Each island's colour, as a hex RGB string for &#RRGGBB formatting or the
 * legacy section-hex form.
 */
public final class RegionColours {

    /**
     * Keys are lowercase, so lookups lowercase the island name first with Locale.ROOT to stay
     * independent of the server locale.
     */
    private static final Map<String, String> COLOURS = Map.of(
            "plains",    "C3F04B",
            "forest",    "3FD65C",
            "jungle",    "17D9B0",
            "swamp",     "B5C23F",
            "savanna",   "F5A623",
            "desert",    "FFE07A",
            "badlands",  "FF7A45",
            "hills",     "C0CBD8",
            "tundra",    "7FE9FF");

    private RegionColours() {}

    /** The island's hex colour, or "" when unknown. */
    public static String rgb(String island) {
        return island == null ? "" : COLOURS.getOrDefault(island.toLowerCase(Locale.ROOT), "");
    }

    /** "&#RRGGBB" + the capitalised island label; just the label when it has no colour. */
    public static String coloured(String island) {
        if (island == null || island.isBlank()) {
            return "";
        }
        String pretty = Character.toUpperCase(island.charAt(0))
                + island.substring(1).toLowerCase(Locale.ROOT);
        String rgb = rgb(island);
        return rgb.isEmpty() ? pretty : "&#" + rgb + pretty;
    }

    /** §x§R§R§G§G§B§B (legacy-section hex) for plain legacy strings. */
    public static String legacyHex(String rgb) {
        // Takes six hex digits and yields "§x" plus one "§"-prefixed digit each, e.g. "C3F04B"
        // becomes §x§C§3§F§0§4§B.
        StringBuilder out = new StringBuilder("§x");
        for (char c : rgb.toCharArray()) {
            out.append('§').append(c);
        }
        return out.toString();
    }
}
