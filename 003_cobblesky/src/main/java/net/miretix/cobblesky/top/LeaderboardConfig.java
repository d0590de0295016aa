package net.miretix.cobblesky.top;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.config.CobbleSkyConfig;

/**
 * {@code leaderboards.json} in the CobbleSky config directory — the per-place
 * reward commands for each board plus the XP-to-points rate.
 *
 * <p>Rewards are raw server commands. The file is written back after loading so
 * missing defaults become visible and editable.
 */
public final class LeaderboardConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Gson uses the no-argument constructor, so any field missing from the file keeps these
     * defaults.
     */
    boolean enabled = true;

    /** Points credited per gained experience point. */
    double xpPointsPerExperience = 1.0;

    /** board id → rank key ("1".."N") → console commands, run in order. */
    Map<String, Map<String, List<String>>> rewards = new LinkedHashMap<>();

    LeaderboardConfig() {
        for (Leaderboards.Board b : Leaderboards.Board.values()) {
            Map<String, List<String>> places = new LinkedHashMap<>();
            // Defaults cover places 1 to 3 with no commands. Other places pay only if the file
            // adds them.
            for (int rank = 1; rank <= 3; rank++) places.put(String.valueOf(rank), new ArrayList<>());
            rewards.put(b.id, places);
        }
    }

    private static LeaderboardConfig current = new LeaderboardConfig();

    static LeaderboardConfig get() { return current; }

    static void load() {
        Path file = CobbleSkyConfig.dir().resolve("leaderboards.json");
        LeaderboardConfig loaded = null;
        try {
            if (Files.exists(file)) loaded = GSON.fromJson(Files.readString(file), LeaderboardConfig.class);
        } catch (Exception e) {
            CobbleSky.LOGGER.error("[CobbleSky] could not read leaderboards.json, using defaults", e);
            current = new LeaderboardConfig();
            return;
        }
        // A missing or empty file gives null here, and defaults are used.
        if (loaded == null) loaded = new LeaderboardConfig();
        // Back-fill boards missing from the file so a newly added board gets its
        // default places instead of paying nothing.
        LeaderboardConfig defaults = new LeaderboardConfig();
        if (loaded.rewards == null) loaded.rewards = new LinkedHashMap<>();
        // Only whole missing boards are filled in. A board already in the file keeps exactly the
        // places it lists.
        defaults.rewards.forEach(loaded.rewards::putIfAbsent);
        // Published before the write-back, so a failed write still leaves the loaded values in
        // use.
        current = loaded;
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(loaded));
        } catch (Exception e) {
            CobbleSky.LOGGER.warn("[CobbleSky] could not write leaderboards.json: {}", e.toString());
        }
    }

    /** The commands for one standing, empty when that place pays nothing. */
    List<String> rewardsFor(Leaderboards.Board board, int rank) {
        Map<String, List<String>> places = rewards.get(board.id);
        if (places == null) return List.of();
        // Returns the stored list itself; a missing board or place gives an empty immutable list.
        List<String> cmds = places.get(String.valueOf(rank));
        return cmds == null ? List.of() : cmds;
    }
}
