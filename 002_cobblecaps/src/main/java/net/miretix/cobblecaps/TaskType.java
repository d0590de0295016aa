/*
 * Lists the task kinds that tasks.json can name, each tied to its key string. TaskConfig resolves
 * keys through byKey, and describe() turns a parsed task into a player-facing sentence.
 */
package net.miretix.cobblecaps;

/**
 * Every kind of work the ladder can ask for, by its key in tasks.json.
 */
public enum TaskType {
    DEFEAT("defeat"),
    WIN_BATTLE("win_battle"),
    CATCH("catch"),
    SCAN("scan"),
    HATCH_EGG("hatch_egg"),
    HARVEST_BERRY("harvest_berry"),
    HARVEST_APRICORN("harvest_apricorn"),
    MINE("mine"),
    TRAVEL("travel"),
    FISH("fish");

    public final String key;

    TaskType(String key) {
        this.key = key;
    }

    /**
     * Linear search over values(); unknown keys give null, which TaskConfig reports as an error.
     */
    public static TaskType byKey(String key) {
        for (TaskType t : values()) {
            if (t.key.equals(key)) {
                return t;
            }
        }
        return null;
    }

    /** Capitalises a type name: "Fighting" from "fighting". */
    private static String typeName(String type) {
        // Only the first character is changed; an empty string is returned unchanged.
        return type.isEmpty() ? type : Character.toUpperCase(type.charAt(0)) + type.substring(1);
    }

    /**
     * Player-facing text for one task, with its numbers and any level requirement.
     */
    public static String describe(TaskConfig.Task t) {
        int n = t.count();
        String phrase = switch (t.type()) {
            // For example, count 5, type "fire" and an evYield give "Defeat 5 Fire-type Pokémon
            // that give " plus that stat's shortName plus " EVs".
            case DEFEAT -> "Defeat " + n + " "
                    + (t.pokemonType() != null ? typeName(t.pokemonType()) + "-type " : "")
                    + "Pok\u00e9mon"
                    + (t.evYield() != null ? " that give " + t.evYield().shortName + " EVs" : "");
            // Only battles and eggs switch between singular and plural; the other phrases always
            // use the same wording.
            case WIN_BATTLE -> "Win " + n + " battle" + (n == 1 ? "" : "s")
                    + (t.noFaint() ? " without fainting" : "");
            case CATCH -> "Catch " + n + " Pok\u00e9mon";
            case SCAN -> "Scan " + n + (t.uniqueSpecies() ? " different wild species" : " wild Pok\u00e9mon")
                    + " with the Pok\u00e9dex";
            case HATCH_EGG -> "Hatch " + n + " egg" + (n == 1 ? "" : "s");
            case HARVEST_BERRY -> "Harvest " + n + " berries";
            case HARVEST_APRICORN -> "Harvest " + n + " apricorns";
            // Any blocks value other than "ore" is described as stone.
            case MINE -> "Mine " + n + ("ore".equals(t.blocks()) ? " ore" : " stone") + " blocks";
            // Adds grouping separators using the default locale, e.g. 10000 as "10,000" in an
            // English locale.
            case TRAVEL -> "Travel " + String.format("%,d", n) + " blocks";
            case FISH -> "Fish up " + n + " Pok\u00e9mon";
        };
        // A min_level of 0 or below adds no suffix; 20 adds " (Lv 20+)".
        return t.minLevel() > 0 ? phrase + " (Lv " + t.minLevel() + "+)" : phrase;
    }

}
