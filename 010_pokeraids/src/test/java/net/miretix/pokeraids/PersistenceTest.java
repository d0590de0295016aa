/*
 * Writes config files straight into Host.RUN, reloads through the command, and restarts the server
 * on the same folder to check what comes back. Every test shares that folder, so a test that
 * breaks the config deletes it and reloads at the end, letting the defaults be written again for
 * the next test.
 */
package net.miretix.pokeraids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import net.miretix.pokeraids.raid.RaidManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Live raids and spawn point eggs outlast a restart; the config is written with its defaults. */
class PersistenceTest {
    @BeforeEach
    void clean() { Host.reset(); }

    @Test
    void raidsAndEggsAreBackAfterARestart() throws Exception {
        // One tier 3 pool holding pikachu, and one spawn point named Hill at 40 64 40 for tier 3,
        // with spawn broadcasts off.
        Files.writeString(Host.RUN.resolve("config/pokeraids.json"), "{\"pools\": {\"3\": [\"pikachu\"]}, \"spawners\": {\"enabled\": true,"
                + " \"broadcastSpawn\": false, \"points\": [{\"name\": \"Hill\", \"x\": 40, \"y\": 64, \"z\": 40, \"tiers\": [3]}]}}");
        Host.run("/pokeraid reload");
        // Triggers spawn point 0, Hill, to stand an egg there.
        Host.run("/pokeraid spawner trigger 0");
        Host.run("/pokeraid start mewtwo 3 ~ ~ ~5");
        // One tick is enough for the live raid to be written to the world data file.
        Host.server.tick(1);
        Path saved = Host.RUN.resolve("world/data/pokeraids-raids.json");
        assertTrue(Files.readString(saved).contains("\"species\": \"mewtwo\""));
        Host.restart();
        // On restart the partial config is rewritten with its defaults filled in, eggTier among
        // them.
        assertTrue(Host.config("pokeraids.json").contains("\"eggTier\": 3"));
        // Right after the restart nothing is live yet; the raids come back on the first tick.
        assertEquals(0, RaidManager.get().count());
        Host.server.tick(1);
        assertEquals("Mewtwo", Host.last().speciesName);
        // More than 1790 of the 1800 seconds remain, so the saved timer resumes instead of
        // resetting.
        assertTrue(Host.last().secondsLeft() > 1790);
        // z is Steve's 0.5 plus the offset of 5.
        assertEquals(5.5, Host.last().anchorPos().field_1350);
        assertEquals(1, RaidManager.get().eggCount());
        assertTrue(Host.run("/pokeraid spawner list").get(1).contains("egg standing"));
    }

    @Test
    void aMissingConfigIsWrittenWithItsDefaults() throws Exception {
        Files.delete(Host.RUN.resolve("config/pokeraids.json"));
        Host.run("/pokeraid reload");
        String config = Host.config("pokeraids.json");
        // Each part must appear somewhere in the rewritten file, and the part itself is the
        // failure message.
        for (String part : new String[] {"\"pools\"", "\"20\": []", "\"stab\": 1.2", "\"header\": \"&6&lRAID REWARDS\"", "\"hatchSeconds\": 1800"}) {
            assertTrue(config.contains(part), part);
        }
    }
    @Test
    void aConfigThatDoesNotLoadIsNotOverwrittenByAnEdit() throws Exception {
        // The tier 3 pool is a string rather than an array, so this config fails to load.
        Files.writeString(Host.RUN.resolve("config/pokeraids.json"), "{\"pools\": {\"3\": \"pikachu\"}}");
        Host.run("/pokeraid reload");
        Host.run("/pokeraid pool 5 add mewtwo");
        // The pool edit after the failed load leaves the file exactly as written.
        assertEquals("{\"pools\": {\"3\": \"pikachu\"}}", Host.config("pokeraids.json"));
        // Deleting and reloading writes the defaults again for the later tests that share the
        // folder.
        Files.delete(Host.RUN.resolve("config/pokeraids.json"));
        Host.run("/pokeraid reload");
    }
}
