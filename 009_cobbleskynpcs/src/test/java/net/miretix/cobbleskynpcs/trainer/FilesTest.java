/*
 * Checks that config files missing at reload are written again with defaults, that a broken file
 * is named while the last good settings stay loaded, and that grunt clocks are saved with the
 * world.
 */
package net.miretix.cobbleskynpcs.trainer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.GZIPInputStream;
import org.junit.jupiter.api.Test;

/** The config files, their defaults and errors, and the grunt clocks saved with the world. */
class FilesTest {
    @Test
    void missingConfigsAreWrittenWithDefaultsAndBrokenOnesAreNamed() throws Exception {
        Path trainers = Host.CONFIG.resolve("trainers.json"), rocket = Host.CONFIG.resolve("rocket.json");
        String mine = Files.readString(trainers), ours = Files.readString(rocket);
        // Host wrote rocket.json without these keys, so the file on disk is expected to hold the
        // filled-in defaults.
        assertTrue(ours.contains("\"spawning\": {") && ours.contains("\"header\": \"&c&lGRUNT REWARDS\""), ours);
        Files.delete(trainers);
        Files.delete(rocket);
        assertTrue(Host.run("/trainers reload").get(0).startsWith("[Steve] Reloaded 1 trainers and Team Rocket (18 grunt types, 3 leaders)."));
        assertTrue(Files.readString(trainers).contains("\"bug_catcher\": {") && Files.readString(rocket).contains("\"giovanni.png\""));
        Files.writeString(rocket, "{\"grunt\": {}}");
        assertEquals(List.of("[Steve] rocket.json could not be read, see the console. The previous settings are still loaded."),
                Host.run("/trainers reload"));
        // The defaults from the earlier reload stay loaded, so rook is still a leader.
        assertTrue(Host.run("/trainers balloon list").size() == 1 && RocketConfig.get().leaders.containsKey("rook"));
        // Putting Host's configs back lets other tests see the small setup.
        Files.writeString(trainers, mine);
        Files.writeString(rocket, ours);
        Host.run("/trainers reload");
    }

    @Test
    void everyoneGetsAGruntClockWithoutCobbleSkyAndTheClocksAreSaved() throws Exception {
        Host.server.tick(20);
        assertTrue(Host.run("/trainers balloon timer Alex").get(0).matches("\\[Steve] Alex's next grunt is in .* Minecraft days .*"));
        // Saving through method_17983().method_125() is expected to write
        // cobbleskynpcs_spawns.dat; the file is gzipped, and ISO-8859-1 maps each byte to one
        // char, so the text of Alex's UUID can be found in it.
        Host.server.server().method_30002().method_17983().method_125();
        try (InputStream in = new GZIPInputStream(Files.newInputStream(Host.RUN.resolve("world/data/cobbleskynpcs_spawns.dat")))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains(Host.alex.method_5667().toString()));
        }
    }
}
