/*
 * Checks /evoinfo two ways: a player gets a read-only chest with one row per stage, and the
 * console gets an indented text tree. Notes are loaded from evoinfo.json by a reload command that
 * only operators and the console may run. Edge cases are also covered: a species with no sprite,
 * one that does not evolve, an unknown name, a notes file of the wrong shape, and a line that
 * evolves back into itself.
 */
package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static net.miretix.cobblesky.TestKit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.evolution.variants.LevelUpEvolution;
import java.util.HashSet;
import java.util.List;
import net.minecraft.class_3222;
import net.minecraft.class_9280;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;

/** /evoinfo: the read-only chest for players, the text tree for the console, notes, reload and the other cases. */
class EvoInfoTest {
    @Test
    void playerSeesOneRowPerStageWithSpritesAndRequirements() {
        class_3222 eva = player("EvoEva");
        List<String> got = run(eva, "/evoinfo Ivysaur");
        assertEquals("[EvoEva menu] Ivysaur Evolution Line", got.get(0));
        // The stages sit in slots 4, 13 and 22, one row apart in the middle column, each showing
        // dex number and requirement.
        assertEquals(List.of("cobblesky:pokemon_sprite x1 \"Bulbasaur\" | #001 | Base form", "cobblesky:pokemon_sprite x1 \"Ivysaur\" | #002 | Level 16",
                "cobblesky:pokemon_sprite x1 \"Venusaur\" | #003 | Level 32"), List.of(slot(eva, 4), slot(eva, 13), slot(eva, 22)));
        assertEquals(new class_9280(2), eva.field_7512.field_7761.get(13).method_7677().method_57824(class_9334.field_49637));
        // The open menu is the 27-slot chest plus the player's 36 inventory slots.
        assertEquals(27 + 36, eva.field_7512.field_7761.size());
        // Clicking a stage yields nothing, since the chest is read-only.
        assertEquals(List.of(), run(eva, "click 13"), "nothing can be taken");

        // No sprite for Skitty in sprites.json: a plain item stands in.
        run(eva, "/evoinfo skitty");
        // Skitty has no entry in sprites.json, so its row shows an ender pearl instead.
        assertEquals("minecraft:ender_pearl x1 \"Skitty\" | #300 | Base form", slot(eva, 4));
        assertEquals(List.of("[EvoEva] Mewtwo does not evolve."), run(eva, "/evoinfo mewtwo"));
        assertEquals(List.of("[EvoEva] No Pokemon called \"Missingno\"."), run(eva, "/evoinfo Missingno"));
    }

    @Test
    void consoleGetsTheTreeWithNotesAfterAReload() {
        // Keys starting with an underscore are skipped, so only one note is loaded.
        writeConfig("evoinfo.json", "{\"notes\": {\"Venusaur\": \"Give it sun.\", \"_comment\": \"skipped\"}}");
        assertEquals(List.of("[console] evoinfo: reloaded 1 note."), consoleSays("/evoinfo reload"));
        // Each stage is indented two more spaces than the last, and the queried species is marked.
        assertEquals(List.of("[console] Bulbasaur  #001", "[console]   -> Ivysaur              Level 16   <- you asked",
                "[console]     -> Venusaur             Level 32", "[console]       note: Give it sun."), consoleSays("/evoinfo ivysaur"));
        assertEquals(List.of("[console] Mewtwo  #150   <- you asked", "[console]   does not evolve"), consoleSays("/evoinfo Mewtwo"));

        class_3222 eve = player("EvoEve");
        run(eve, "/evoinfo bulbasaur");
        // The note shows in the player's chest too, on the Venusaur row.
        assertEquals("cobblesky:pokemon_sprite x1 \"Venusaur\" | #003 | Level 32 | Give it sun.", slot(eve, 22));
        assertTrue(run(eve, "/evoinfo reload").get(0).endsWith("evoinfo <--[HERE]"), "ops only");
        writeConfig("evoinfo.json", "{\"notes\": []}");
        // notes given as an array instead of an object makes the reload fail with a pointer to the
        // console.
        assertEquals(List.of("[console] evoinfo: could not read evoinfo.json - see the console."), consoleSays("/evoinfo reload"));
        // An empty config is written and reloaded so later tests start with no notes.
        writeConfig("evoinfo.json", "{}");
        consoleSays("/evoinfo reload");
    }
    @Test
    void aLineThatEvolvesBackIntoItselfEnds() {
        var evolutions = PokemonSpecies.INSTANCE.getByName("mewtwo").getEvolutions();
        // A level-up evolution back into Mewtwo is added to the shared species data for this test
        // only.
        var back = new LevelUpEvolution(PokemonProperties.parse("mewtwo"), new HashSet<>());
        evolutions.add(back);
        try {
            // The line stops after one repeat of the queried species instead of looping.
            assertEquals(List.of("[console] Mewtwo  #150   <- you asked", "[console]   -> Mewtwo               Level up   <- you asked"),
                    consoleSays("/evoinfo mewtwo"));
            class_3222 eli = player("EvoEli");
            run(eli, "/evoinfo mewtwo");
            assertEquals("cobblesky:pokemon_sprite x1 \"Mewtwo\" | #150 | Level up", slot(eli, 13));
        } finally {
            // The added evolution is removed even when an assertion fails, so other tests see
            // Mewtwo unchanged.
            evolutions.remove(back);
        }
    }
}
