/*
 * Checks that after Host.reset the three config files exist with their default content. An edited
 * messages prefix is then picked up when the server is restarted on the same folder.
 */
package net.fenverix.pokehighlightcobblemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import org.junit.jupiter.api.Test;

/** The three files are written with their defaults, and read again when the server starts. */
class FilesTest {
    @Test
    void defaultsAreWrittenAndReadAtStart() throws Exception {
        Host.reset();
        assertTrue(Host.config("pokehighlight.json").contains("\"highlighted\": []"));
        assertTrue(Host.config("pokehighlight_messages.json").contains("\"prefix\": \"&e[PokeHighlight]&r\""));
        assertTrue(Files.exists(Host.RUN.resolve("config/pokehighlight_events.json")));

        String messages = Host.config("pokehighlight_messages.json").replace("&e[PokeHighlight]&r", "&b[Events]&r");
        Files.writeString(Host.RUN.resolve("config/pokehighlight_messages.json"), messages);
        Host.restart();
        assertEquals("[Steve] [Events] No events.", Host.run("/pokehighlight event list").get(0));
        // Removing the edited file and reloading keeps the "[Events]" prefix out of tests that
        // share this server.
        Files.delete(Host.RUN.resolve("config/pokehighlight_messages.json"));
        Host.run("/pokehighlight reload");
    }
}
