/*
 * Runs /cseggs commands as the operator Steve, compares the lines he receives, then inspects the
 * egg Pokémon, party and PC the commands leave. Host.reset before each test empties party and PC,
 * rewrites the default settings and puts Steve back at the origin. Step counts are therefore
 * measured from there.
 */
package net.miretix.cobbleskyeggs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 1, 2, 3 and 8: /cseggs give, status and reload, and the settings file. */
class CommandsTest {
    @BeforeEach
    void clean() { Host.reset(); }

    @Test
    void giveMakesAnEggInTheParty() {
        // Tier 9 is the test tier: its egg needs 25 steps and is called ★ Test Egg.
        assertEquals(List.of("[Steve] You received a ★ Test Egg. Walk 25 steps to hatch it.", "[Steve] Gave Steve 1x ★ Test Egg"),
                Host.run("/cseggs give Steve 9"));
        Pokemon egg = Host.egg();
        // An egg is a Ditto at level 10 with the tier's nickname, no moves, and an aspect naming
        // its tier, here cseggs_egg_9.
        assertEquals("Ditto", egg.getSpecies().getName());
        assertEquals(10, egg.getLevel());
        assertEquals("★ Test Egg", egg.getNickname().getString());
        assertTrue(egg.getMoveSet().getMoves().isEmpty());
        assertTrue(egg.getAspects().contains("cseggs_egg_9"));
    }

    @Test
    void giveFillsThePartyThenThePc() {
        // Five Magikarp plus the first egg fill the six party slots, so the second egg of the
        // count 2 goes to the PC.
        for (int i = 0; i < 5; i++) Host.add(Host.steve, "magikarp");
        assertEquals(List.of("[Steve] You received a ★ Egg. Walk 2,000 steps to hatch it.",
                "[Steve] Your party was full! The ★ Egg has been added to Your PC. The Egg needs to be in your party for steps to accrue.",
                "[Steve] Gave Steve 2x ★ Egg  (1 to party, 1 to PC)"), Host.run("/cseggs give Steve 1 2"));
        // The PC egg keeps its tier under cseggs_tier in its persistent data, here 1.
        assertEquals(1, Cobblemon.INSTANCE.getStorage().getPC(Host.steve).iterator().next().getPersistentData().method_10550("cseggs_tier"));
    }

    @Test
    void giveRefusesBadTiersABrokenPlaceholderAndNonOperators() {
        // Only 1, 3, 5 and 9 are accepted; any other tier is refused before an egg is made.
        assertEquals(List.of("[Steve] Tier must be 1, 3, 5 or 9 (test) - there is no tier 4."), Host.run("/cseggs give Steve 4"));
        // An unknown placeholder species makes creation fail; Steve gets two lines and no egg
        // reaches the party, as the final assertNull confirms.
        Host.settings("{\"placeholderSpecies\": \"nosuchmon\"}");
        assertEquals(List.of("[Steve] Eggs are misconfigured on this server. Tell an admin.", "[Steve] Could not create the egg - check the server log."),
                Host.run("/cseggs give Steve 9 3"));
        // Alex's list is fetched before his command and read after it; without operator rights,
        // Alex is told the command is unknown.
        List<String> told = Host.alex().received();
        Host.server.action("Alex /cseggs give Steve 9");
        assertTrue(told.get(told.size() - 1).startsWith("[Alex] Unknown command"));
        assertNull(Host.egg());
    }

    @Test
    void statusListsThePartyEggsWithTheirSteps() {
        assertEquals(List.of("[Steve] Eggs carried by Steve", "[Steve]   nothing in the party",
                "[Steve]   (an Egg needs to be in your party for steps to accrue)"), Host.run("/cseggs status"));
        Host.add(Host.steve, "magikarp");
        Host.run("/cseggs give Steve 9");
        // Walking from the origin to (6, 8) covers 10 blocks (the 6-8-10 triangle), which status
        // reports as 10 of 25 steps.
        Host.walk(6, 8);
        assertEquals(List.of("[Steve] Eggs carried by Steve", "[Steve]   ★ Test Egg  10 / 25 steps"), Host.run("/cseggs status Steve"));
    }

    @Test
    void settingsAreWrittenWithDefaultsAndReloadReadsTheirEdits() throws Exception {
        // The reload in Host.reset wrote this file with its defaults, so it can be read before any
        // edit.
        JsonObject written = JsonParser.parseString(Files.readString(Host.SETTINGS)).getAsJsonObject();
        assertEquals(4096, written.get("shinyRate").getAsInt());
        assertEquals("ditto", written.get("placeholderSpecies").getAsString());
        assertEquals("[2,3,4]", written.get("multipliers").toString());
        JsonObject tiers = written.getAsJsonObject("tiers");
        assertEquals(25, tiers.getAsJsonObject("9").get("blocks").getAsInt());
        assertEquals(50, tiers.getAsJsonObject("5").get("level").getAsInt());
        assertEquals(12, tiers.getAsJsonObject("3").getAsJsonArray("species").size());

        // Only tier 9 is edited. 40 blocks becomes 40 steps and level 150 is shown as 100. Of the
        // three names, only Pikachu survives: trimmed, with the unknown and blank names dropped,
        // giving 1 species. Tiers missing from the file keep their defaults.
        assertEquals(List.of("[Steve] Reloaded settings.json.", "[Steve]   ★ Egg  2,000 steps, level 10, 12 species",
                        "[Steve]   ★★★ Egg  6,000 steps, level 25, 12 species", "[Steve]   ★★★★★ Egg  18,000 steps, level 50, 11 species",
                        "[Steve]   ★ Test Egg  40 steps, level 100, 1 species"),
                Host.settings("{\"tiers\": {\"9\": {\"blocks\": 40, \"level\": 150, \"species\": [\" Pikachu \", \"nosuchmon\", \"\"]}}}"));
    }
}
