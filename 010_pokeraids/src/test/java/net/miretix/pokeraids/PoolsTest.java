/*
 * Edits the tier 5 and tier 3 pools through /pokeraid pool and checks each reply. It also checks
 * the indented JSON the edits leave in pokeraids.json, including which fields are written and
 * which are left out. Move choices are validated against the species' raid moves, and the
 * /fastattack, /chargedattack and /pokeraid tm listings are compared line by line.
 */
package net.miretix.pokeraids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The species pools and the raid move lists. */
class PoolsTest {
    @BeforeEach
    void clean() { Host.reset(); }

    @Test
    void poolsAreEditedAndSaved() {
        // Move names are lowercased, Confusion becoming confusion, and the trailing 100 is the
        // shiny odds, shown as 1/100.
        assertEquals(List.of("[Steve] Added mewtwo in the ★★★★★ pool §7(fast: confusion, charged: psychic, shiny 1/100)."),
                Host.run("/pokeraid pool 5 add mewtwo Confusion psychic 100"));
        assertTrue(Host.config("pokeraids.json").contains(
                "{\n        \"species\": \"mewtwo\",\n        \"fast\": \"confusion\",\n        \"charged\": \"psychic\",\n        \"shinyOdds\": 100\n      }"));
        // Adding a species already in the pool updates that entry instead of adding a second one.
        assertEquals(List.of("[Steve] Updated mewtwo in the ★★★★★ pool."), Host.run("/pokeraid pool 5 add mewtwo"));
        Host.run("/pokeraid pool 5 add pikachu");
        // Species are listed in the order they were added.
        assertEquals(List.of("[Steve] ★★★★★ pool: mewtwo, pikachu"), Host.run("/pokeraid pool 5 list"));
        // thunder_shock is stored as thundershock with the underscore dropped; an unset charged
        // move shows as auto and unset shiny odds as 1/64.
        assertEquals(List.of("[Steve] §aUpdated §fpikachu§a in ★★★★★ §7— fast: §fthundershock§7, charged: §fauto§7, shiny: §f1/64"),
                Host.run("/pokeraid pool 5 edit pikachu fast thunder_shock"));
        // With no field given, edit only shows the entry and marks the shiny odds as the default.
        assertEquals(List.of("[Steve] §fpikachu §7in ★★★★★§7 — fast: §fthundershock§7, charged: §fauto§7, shiny: §f1/64 §8(default)"),
                Host.run("/pokeraid pool 5 edit pikachu"));
        assertEquals(List.of("[Steve] Removed mewtwo from the ★★★★★ pool."), Host.run("/pokeraid pool 5 remove mewtwo"));
        // Removing twice reports the species as missing instead of failing.
        assertEquals(List.of("[Steve] mewtwo is not in the ★★★★★ pool."), Host.run("/pokeraid pool 5 remove mewtwo"));
        // Only species and fast are written; the auto charged move and the default shiny odds are
        // left out, unlike the shinyOdds 100 written earlier.
        assertTrue(Host.config("pokeraids.json").contains("\"5\": [\n      {\n        \"species\": \"pikachu\",\n        \"fast\": \"thundershock\"\n      }\n    ]"));
    }

    @Test
    void movesMustBeRaidMovesTheSpeciesLearns() {
        assertEquals(List.of("[Steve] Mewtwo can't learn 'ember'."), Host.run("/pokeraid pool 5 add mewtwo ember"));
        // Mewtwo learns psychic and confusion, so these two are rejected only for being the wrong
        // kind of move in that slot.
        assertEquals(List.of("[Steve] 'psychic' is not a raid Fast Move."), Host.run("/pokeraid pool 5 add mewtwo psychic"));
        assertEquals(List.of("[Steve] 'confusion' is not a raid Charged Move."), Host.run("/pokeraid pool 5 add mewtwo confusion confusion"));
        assertEquals(List.of("[Steve] Unknown species 'missingno'."), Host.run("/pokeraid pool 5 add missingno"));
        // edit needs an existing entry and does not add one.
        assertEquals(List.of("[Steve] mewtwo is not in the ★★★★★ pool — add it first."), Host.run("/pokeraid pool 5 edit mewtwo auto"));
    }

    @Test
    void editKeepsTheEntrysAspectAndWeight() throws Exception {
        // An entry with an aspect, a weight and a fast move, none of which the edit commands below
        // set.
        Files.writeString(Host.RUN.resolve("config/pokeraids.json"),
                "{\"pools\": {\"3\": [{\"species\": \"raichu\", \"aspect\": \"alolan\", \"weight\": 7, \"fast\": \"thundershock\"}]}}");
        Host.run("/pokeraid reload");
        Host.run("/pokeraid pool 3 edit raichu shinyRate 50");
        // auto clears the fast move, while shinyOdds 50 from the edit before stays; the aspect and
        // weight are kept and written after it.
        Host.run("/pokeraid pool 3 edit raichu auto");
        assertTrue(Host.config("pokeraids.json").contains(
                "{\n        \"species\": \"raichu\",\n        \"shinyOdds\": 50,\n        \"aspect\": \"alolan\",\n        \"weight\": 7\n      }"));
    }

    @Test
    void moveListsShowTypePowerAndCategoryForEachForm() {
        assertEquals(List.of("[Steve] §fMewtwo§7's raid Fast Moves:", "[Steve]   Confusion §7— Power: §f20 §7| §fSpecial"),
                Host.run("/fastattack mewtwo"));
        assertEquals(List.of("[Steve] §fRaichu§7's raid Charged Moves:", "[Steve]   Thunderbolt §7— Power: §f80 §7| §fSpecial"),
                Host.run("/chargedattack raichu"));
        // The alolan_raichu form adds Psychic to base Raichu's Thunderbolt.
        assertEquals(List.of("[Steve] §fRaichu (Alola)§7's raid Charged Moves:", "[Steve]   Thunderbolt §7— Power: §f80 §7| §fSpecial",
                "[Steve]   Psychic §7— Power: §f90 §7| §fSpecial"), Host.run("/pokeraid tm alolan_raichu charged"));
        // raichu-alola names the same form as alolan_raichu, so the output is identical.
        assertEquals(Host.run("/pokeraid tm alolan_raichu charged"), Host.run("/chargedattack raichu-alola"));
        assertEquals(List.of("[Steve] Magikarp has no raid Charged Moves."), Host.run("/chargedattack magikarp"));
        // raichu-galar is not a known form, and the reply suggests the species-form spelling.
        assertEquals(List.of("[Steve] Unknown species 'raichu-galar'. Use species-form for alt forms (e.g. golem-alola)."),
                Host.run("/fastattack raichu-galar"));
    }
}
