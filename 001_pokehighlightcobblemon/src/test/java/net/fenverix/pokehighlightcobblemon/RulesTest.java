/*
 * Checks four rules the commands and the spawn hook rely on. An event window includes its end to
 * the second, and a window that runs backwards is refused. Config highlights and event entries
 * share a spawn pool capped at 100%. A slot only takes species that fit its position type.
 */
package net.fenverix.pokehighlightcobblemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: inclusive date windows, the 100% spawn pool, and slots matched by environment. */
class RulesTest {
    @BeforeEach
    void clean() { Host.reset(); }

    @Test
    void aWindowIncludesBothEndsAndMustNotRunBackwards() {
        Event ev = new Event();
        ev.start = "03/01/2025 10:00";
        ev.end = "03/01/2025 12:00";
        // Exactly 12:00:00 still counts as active and one second later does not, so the end is
        // inclusive.
        assertTrue(ev.isActive(Instant.parse("2025-03-01T12:00:00Z")));
        assertFalse(ev.isActive(Instant.parse("2025-03-01T12:00:01Z")));
        assertFalse(ev.isActive(Instant.parse("2025-03-01T09:59:59Z")));
        assertEquals("[Steve] [PokeHighlight] Invalid date(s). Use MM/DD/YYYY HH:MM (UTC).",
                Host.run("/pokehighlight event create Back 03/02/2025 00:00 -> 03/01/2025 00:00").get(0));
    }

    @Test
    void thePoolTakesExactlyAHundredPercentWithTheConfigAndCountsARepeatOnce() {
        // The config highlight takes 50% of the pool before any event entry is added.
        PokeHighlightConfig.highlighted = List.of(HighlightEntry.parse("slaking", "50/100", 0));
        Host.run("/pokehighlight event create Cap noDate");
        Host.run("/pokehighlight event Cap add pikachu 512 25/100");
        Host.run("/pokehighlight event Cap add eevee 512 25/100");
        // 50 + 25 + 25 + 1 = 101, so vulpix is refused and the total is named in the message.
        assertEquals("[Steve] [PokeHighlight] Can't add vulpix at 1/100: total spawn pool would be 101%.",
                Host.run("/pokehighlight event Cap add vulpix 512 1/100").get(0));
        // Pikachu's old 25 is not counted alongside its new 20: 50 + 25 + 20 = 95 fits, while 120
        // would not. The entry count stays at 2.
        assertTrue(Host.run("/pokehighlight event Cap add pikachu 512 20/100").get(0).contains("Added pikachu to Cap"));
        assertEquals(2, EventManager.find("Cap").pokemon.size());
    }

    @Test
    void aSlotOnlyTakesSpeciesThatLiveThere() {
        SpawnTest.highlight("Sea", "magikarp", 8192, "100/100");
        SpawnTest.highlight("Fire", "slugma", 8192, "100/100");
        // Both events claim 100/100, yet a land slot keeps eevee, because neither magikarp nor
        // slugma is placed on the ground.
        assertEquals("Eevee", SpawnTest.spawn("eevee", "land").getSpecies().getName());
        assertEquals("Magikarp", SpawnTest.spawn("eevee", "water").getSpecies().getName());
        assertEquals("Slugma", SpawnTest.spawn("eevee", "lava").getSpecies().getName());
    }
}
