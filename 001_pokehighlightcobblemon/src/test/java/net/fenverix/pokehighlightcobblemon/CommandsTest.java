/*
 * Runs /pokehighlight commands as operator Steve through Host.run and checks three things: the
 * chat lines he receives, the saved pokehighlight_events.json and the in-memory EventManager.
 * Host.reset runs before each test, so no events exist at the start. An event must be created
 * before add, start, end or list can name it.
 */
package net.fenverix.pokehighlightcobblemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 1 to 5: the /pokehighlight commands, run by an operator. */
class CommandsTest {
    @BeforeEach
    void clean() { Host.reset(); }

    @Test
    void reloadReadsTheEditedFiles() throws Exception {
        // The file is changed on disk without the mod knowing; reload must read it again for
        // Winter to appear in the list.
        Files.writeString(Host.RUN.resolve("config/pokehighlight_events.json"),
                "{\"events\":[{\"name\":\"Winter\",\"start\":\"(manual)\",\"end\":\"(manual)\",\"override\":\"on\"}]}");
        assertEquals(List.of("[Steve] [PokeHighlight] Reloaded config, events & messages."), Host.run("/pokehighlight reload"));
        // Index 1 skips the list's header line; startsWith leaves room for the active marker,
        // since Winter's override is "on".
        assertTrue(Host.run("/pokehighlight event list").get(1).startsWith("[Steve] - Winter: (manual) -> (manual) UTC (0 Pokémon)"));
    }

    @Test
    void getdateTellsTheUtcTime() {
        String line = Host.run("/pokehighlight getdate").get(0);
        // Pulls the two space-free words after "Current UTC time:" out of the line so they can be
        // parsed with Event.FMT.
        String shown = line.replaceAll(".*Current UTC time: (\\S+ \\S+) .*", "$1");
        LocalDateTime time = LocalDateTime.parse(shown, Event.FMT);
        // The one-minute margin covers the clock moving between the command and this check, and
        // the shown time having no seconds.
        assertTrue(Duration.between(time, LocalDateTime.now(ZoneOffset.UTC)).abs().toMinutes() <= 1, line);
    }

    @Test
    void createSavesTheEventAndRefusesRepeatsAndBadDates() {
        // The arrow separates start from end; the end is saved as the text typed.
        Host.run("/pokehighlight event create Spring 03/01/2025 00:00 -> 03/08/2025 23:59");
        assertTrue(Host.config("pokehighlight_events.json").contains("\"end\": \"03/08/2025 23:59\""));
        // The name check ignores case, so "spring" collides with "Spring", and the reply uses the
        // name as typed.
        assertEquals("[Steve] [PokeHighlight] Event spring already exists.", Host.run("/pokehighlight event create spring noDate").get(0));
        // "soon" cannot be parsed, so no event is made; that is why the count below is 2, Spring
        // and Later.
        assertEquals("[Steve] [PokeHighlight] Invalid date(s). Use MM/DD/YYYY HH:MM (UTC).",
                Host.run("/pokehighlight event create Bad 03/08/2025 -> soon").get(0));
        Host.run("/pokehighlight event create Later noDate");
        assertEquals(2, EventManager.events.size());
        // An event created with noDate gets override "off", so it stays inactive until started.
        assertEquals("off", EventManager.find("Later").override);
    }

    @Test
    void addTellsTheRatesAndRefusesUnknownEvents() {
        Host.run("/pokehighlight event create Spring noDate");
        // The reply restates both numbers: 512 becomes a shiny rate of 1/512, and 25/100 is shown
        // as 25%.
        assertEquals(List.of("[Steve] [PokeHighlight] Added pikachu to Spring. | Shiny Rate 1/512, Spawn Rate 25/100 (25%)."),
                Host.run("/pokehighlight event Spring add pikachu 512 25/100"));
        assertEquals("[Steve] [PokeHighlight] No event named Summer.", Host.run("/pokehighlight event Summer add eevee 512 5/100").get(0));
        // The spawn share is saved as the fraction typed, not as a percentage.
        assertTrue(Host.config("pokehighlight_events.json").contains("\"spawnChance\": \"25/100\""));
    }

    @Test
    void listDeleteStartAndEnd() {
        Host.run("/pokehighlight event create Spring noDate");
        Host.run("/pokehighlight event Spring add pikachu 512 25/100");
        Host.run("/pokehighlight event Spring add eevee 64 5/100");
        Host.run("/pokehighlight event Spring start");
        assertEquals("on", EventManager.find("Spring").override);
        // Two adds give "2 Pokémon", and [ACTIVE] shows because start set override to "on".
        assertEquals("[Steve] - Spring: (manual) -> (manual) UTC (2 Pokémon)  [ACTIVE]", Host.run("/pokehighlight event list").get(1));
        // The per-event list is a header and then one line per species in the order added, so
        // index 2 is eevee, the second one.
        assertEquals("[Steve] - eevee: | Shiny Rate 1/64, Spawn Rate 5/100 (5%).", Host.run("/pokehighlight event Spring list").get(2));
        Host.run("/pokehighlight event Spring delete pikachu");
        Host.run("/pokehighlight event Spring end");
        // End writes override "off" to the file at once, with no reload needed.
        assertTrue(Host.config("pokehighlight_events.json").contains("\"override\": \"off\""));
        assertEquals(List.of("[Steve] [PokeHighlight] 'Spring' Pokémon:", "[Steve] - eevee: | Shiny Rate 1/64, Spawn Rate 5/100 (5%)."),
                Host.run("/pokehighlight event Spring list"));
        // Delete with no species removes the whole event, so the list shows only "No events."
        Host.run("/pokehighlight event Spring delete");
        assertEquals(List.of("[Steve] [PokeHighlight] No events."), Host.run("/pokehighlight event list"));
    }
}
