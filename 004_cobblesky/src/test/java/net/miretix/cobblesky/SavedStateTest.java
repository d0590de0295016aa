/*
 * Writes island, warp and level data, restarts the server through Host.restart, and reads it all
 * back from the saved state. It also checks that the config and language files on disk hold their
 * default keys and values, so a server owner has them in place to edit.
 */
package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;
import net.minecraft.class_3222;
import net.miretix.cobblesky.levels.LevelState;
import org.junit.jupiter.api.Test;

/** Islands and levels are saved with the world; settings and texts are written with their defaults. */
class SavedStateTest {
    @Test
    void islandsAndLevelsSurviveARestart() {
        class_3222 dot = islander("Dot");
        UUID id = dot.method_5667();
        int[] slot = slot(dot);
        server.action("Dot /is setwarp mine");
        console("/leveladmin givexp Dot 42");
        // Everything before the restart was done through commands, so the asserts below can only
        // pass if the data went through saving and loading.
        restart();
        assertArrayEquals(slot, state().slotOf(id));
        assertNotNull(state().warpOf(slot[0], slot[1], "mine"));
        assertEquals(42, LevelState.get(server.server()).xpOf(id));
        // All three default values must appear in settings.json exactly as written, including the
        // JSON spacing.
        assertTrue(file("settings.json").contains("\"warpsDefault\": 3") && file("settings.json").contains("\"jobsWorkerSpeed\": 0.5")
                && file("settings.json").contains("\"MINING\": 1.0"));
        assertTrue(file("pokemon-prices.json").contains("\"restricted\""), "the island top's price list, for editing");
        assertTrue(file("lang/en_us.json").contains("\"no_island\": \"&cYou have no island - use &f/is create&c.\""));
    }
}
