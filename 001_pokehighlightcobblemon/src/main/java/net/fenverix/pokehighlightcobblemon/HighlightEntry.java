package net.fenverix.pokehighlightcobblemon;

/**
 * One Pokémon row inside an event or the config.
 * spawnNum/spawnDen is a fraction; shinyChanceOneIn = 0 means "never shiny".
 */
public final class HighlightEntry {
    public final String species;
    public final int spawnNum, spawnDen;   // chance = spawnNum / spawnDen
    public final int shinyChanceOneIn;     // 0 = no shiny

    private HighlightEntry(String species, int num, int den, int shiny) {
        this.species = species;
        this.spawnNum = num;
        this.spawnDen = den;
        this.shinyChanceOneIn = shiny;
    }

    /**
     * Parse a "num/den" spawn chance string (e.g. "1/10").
     *
     * <p>A missing denominator defaults to 1. Any malformed string, or an
     * explicit non-positive denominator (such as {@code 1/0} or {@code 1/-5}),
     * makes the whole entry parse as {@code 0/1}, i.e. zero chance.
     *
     * @param species          Pokémon species
     * @param chanceStr        "num/den" string
     * @param shinyChanceOneIn 1-in-N shiny rate (0 = never)
     * @return the parsed entry; 0 chance if the string is malformed
     */
    public static HighlightEntry parse(String species, String chanceStr, int shinyChanceOneIn) {
        int n = 0, d = 1;
        try {
            // "1/2/3" reads as 1/2; anything after the second slash is ignored.
            String[] p = chanceStr.split("/");
            n = Integer.parseInt(p[0].trim());
            // A bare number such as "3" reads as 3/1, which spawnChance caps at 1.
            d = p.length > 1 ? Integer.parseInt(p[1].trim()) : 1;
            // Zero or negative denominators go through the same fallback as malformed text, so
            // division by zero is never possible.
            if (d <= 0) {
                throw new NumberFormatException("denominator must be positive: " + chanceStr);
            }
        } catch (Exception ignored) {
            n = 0; d = 1; // malformed input never spawns
        }
        return new HighlightEntry(species, n, d, shinyChanceOneIn);
    }

    public float spawnChance() {
        // A negative numerator, for example "-1/5", parses fine but gives zero chance.
        if (spawnDen <= 0 || spawnNum <= 0) return 0f;
        // The result is capped at 1, so "3/2" gives 1.0.
        return Math.min(1f, (float) spawnNum / spawnDen);
    }

    /**
     * This is the format parse reads, so values survive a save and reload. Malformed input comes
     * back as "0/1".
     */
    public String spawnChanceStr() { return spawnNum + "/" + spawnDen; }
}
