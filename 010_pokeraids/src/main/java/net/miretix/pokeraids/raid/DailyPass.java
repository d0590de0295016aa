/*
 * Grants each player at most one Raid Pass item per calendar day in a fixed zone. claim and
 * claimedToday compare today's ISO date string with the last claim date stored for each player
 * UUID in an in-memory map. load fills that map from a JSON file on first use, and save rewrites
 * the file in full after each new claim. A failed read or write is logged and the in-memory map
 * keeps working.
 */
package net.miretix.pokeraids.raid;

/**
 * Daily Raid Pass claims — one Pass per player per calendar day in the
 * America/Chicago zone. Persisted to {@code config/pokeraids-daily.json}.
 */
public final class DailyPass {
    private static final com.google.gson.Gson GSON = new com.google.gson.GsonBuilder()
            .setPrettyPrinting().create();
    private static final java.nio.file.Path FILE = net.fabricmc.loader
            .api.FabricLoader.getInstance().getConfigDir().resolve("pokeraids-daily.json");
    private static final java.time.ZoneId ZONE = java.time.ZoneId.of("America/Chicago");

    /**
     * Holds only the latest claim date per player, as yyyy-MM-dd from LocalDate.toString; each new
     * day overwrites the old one.
     */
    private static final java.util.Map<java.util.UUID, String> CLAIMED = new java.util.HashMap<>();
    private static boolean loaded;

    /**
     * Gives the player today's Raid Pass. Returns false when it was already
     * claimed today.
     */
    public static boolean claim(net.minecraft.class_3222 player) {
        load();
        String today = java.time.LocalDate.now(ZONE).toString();
        java.util.UUID id = player.method_5667();
        // An exact string match on the date means an earlier stored day never matches, so the day
        // rolls over at local midnight with no cleanup.
        if (today.equals(CLAIMED.get(id))) {
            player.method_7353(net.minecraft.class_2561.method_43470(
                    "§cYou already claimed today's Raid Pass. Another one in "
                            + untilReset() + "."), true);
            return false;
        }
        // The claim is recorded and saved before the item is given, so a failure while giving it
        // cannot let the player claim again the same day.
        CLAIMED.put(id, today);
        save();
        net.minecraft.class_1799 pass = new net.minecraft.class_1799(
                net.miretix.pokeraids.PokeRaidsItems.RAID_PASS);
        // If the inventory insert reports false, the same stack is passed to method_7328 instead.
        if (!player.method_31548().method_7394(pass)) {
            player.method_7328(pass, false);
        }
        player.method_7353(net.minecraft.class_2561.method_43470(
                "§7You received your daily §6Raid Pass§7. Another one in §f"
                        + untilReset() + "§7."), false);
        return true;
    }

    /** True when this player already claimed today. */
    public static boolean claimedToday(net.minecraft.class_3222 player) {
        load();
        return java.time.LocalDate.now(ZONE).toString().equals(CLAIMED.get(player.method_5667()));
    }

    private static String untilReset() {
        java.time.ZonedDateTime now = java.time.ZonedDateTime.now(ZONE);
        // atStartOfDay in the zone gives the actual next local midnight, so a day lengthened or
        // shortened by a clock change is still measured correctly.
        java.time.ZonedDateTime next = now.toLocalDate().plusDays(1)
                .atStartOfDay(ZONE);
        java.time.Duration d = java.time.Duration.between(now, next);
        long hours = d.toHours();
        long minutes = d.toMinutes() % 60;
        // With 3h 5m left this prints "3h 5m". Under an hour only minutes are shown, and under a
        // minute it still reads "1m" rather than "0m".
        return hours > 0 ? hours + "h " + minutes + "m" : Math.max(1, minutes) + "m";
    }

    // ---- persistence --------------------------------------------------------

    private static void load() {
        if (loaded) {
            return;
        }
        // Set before reading, so a missing, empty or unreadable file is not retried, and later
        // claims start from whatever was loaded.
        loaded = true;
        try {
            if (!java.nio.file.Files.exists(FILE)) {
                return;
            }
            try (java.io.Reader r = java.nio.file.Files.newBufferedReader(FILE)) {
                com.google.gson.JsonObject root = GSON.fromJson(
                        r, com.google.gson.JsonObject.class);
                if (root == null) {
                    return;
                }
                for (String key : root.keySet()) {
                    try {
                        // A bad UUID key skips only that entry. Any other exception from a value
                        // ends the loop at the outer catch, and the entries already put stay in
                        // the map.
                        CLAIMED.put(java.util.UUID.fromString(key),
                                root.get(key).getAsString());
                    } catch (IllegalArgumentException badUuid) {
                        net.miretix.pokeraids.PokeRaids.LOGGER.warn(
                                "[PokeRaids] skipping bad uuid in daily file: {}", key);
                    }
                }
            }
        } catch (Exception e) {
            net.miretix.pokeraids.PokeRaids.LOGGER.error(
                    "[PokeRaids] could not read " + FILE, e);
        }
    }

    private static void save() {
        try {
            com.google.gson.JsonObject root = new com.google.gson.JsonObject();
            for (java.util.Map.Entry<java.util.UUID, String> e : CLAIMED.entrySet()) {
                root.addProperty(e.getKey().toString(), e.getValue());
            }
            // save writes the whole map each time and creates the config directory if needed.
            java.nio.file.Files.createDirectories(FILE.getParent());
            try (java.io.Writer w = java.nio.file.Files.newBufferedWriter(FILE)) {
                GSON.toJson(root, w);
            }
        } catch (Exception e) {
            net.miretix.pokeraids.PokeRaids.LOGGER.error(
                    "[PokeRaids] could not write " + FILE, e);
        }
    }

    private DailyPass() {
    }
}
