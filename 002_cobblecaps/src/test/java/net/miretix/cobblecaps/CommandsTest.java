/*
 * Runs /cobblecaps and its /caps alias as Steve and checks the chat and menu lines he receives.
 * For give, it checks every line printed to all players. Host.reset empties the party and
 * inventory before each test, and Host.mon and Host.train build the trainees. The tests cover the
 * progress menu and its picker, give with overflow dropped, the two-step cancel, and reload of
 * messages.json, which fills missing keys back into the file.
 */
package net.miretix.cobblecaps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 1 to 4: the /cobblecaps commands. */
class CommandsTest {
    @BeforeEach
    void clean() { Host.reset(); }

    @Test
    void menuOpensTheProgressOfOneTraineeOrPicksAmongSeveral() {
        // With no trainee the command only answers in chat and opens no menu.
        assertEquals(List.of("[Steve] You are not training a Pokémon currently. Use a Silver or Golden Bottle Cap to start training."),
                Host.run("/caps"));
        Host.mon("pikachu", 0);
        Host.mon("eevee", 31);
        // With exactly one trainee, the command opens that Pokémon's progress straight away.
        Host.train(0);
        List<String> progress = Host.run("/cobblecaps");
        assertEquals("[Steve menu] Progress for Pikachu", progress.get(0));
        // Pikachu's IVs are all 0, and the Speed rung asks for 3 defeats of Pokémon that give
        // Speed EVs.
        assertTrue(progress.contains("  slot 16: cobblemon:quick_candy x1 \"Speed\" |  | IV: | » 0 / 31 |  | Objective: | » Defeat 3"
                + " Pokémon that give Speed |   EVs |  | Progress: | » 0 / 3"), progress.toString());
        // A second trainee makes the command open a picker instead.
        Host.mon("vulpix", 30);
        Host.train(2);
        List<String> picker = Host.run("/caps");
        assertEquals("[Steve menu] CobbleCaps Training", picker.get(0));
        assertTrue(picker.contains("  slot 14: cobblemon:pokemon_model x1 \"Vulpix\" |  | Training: | » Golden Bottle Cap |  | Click to view progress!"));
        // Index 1 because the click first closes the picker, then opens Vulpix's progress.
        assertEquals("[Steve menu] Progress for Vulpix", Host.run("click 14").get(1));
        // Slot 13 holds no trainee, so the click sends nothing.
        assertEquals(List.of(), Host.run("click 13"));
    }

    @Test
    void giveHandsOutStacksOf16AndDropsTheRest() {
        Host.server.join("Alex");
        // Host.during collects what every player is sent, so Alex's receipt and Steve's
        // confirmation both appear.
        assertEquals(List.of("[Alex] You received 40x Golden Bottle Cap.", "[Steve] Gave 40x Golden Bottle Cap to Alex."),
                Host.during(() -> Host.server.action("Steve /cobblecaps give Alex gold 40")));
        var alex = Host.server.player("Alex");
        // Forty caps are split into stacks of 16, 16 and 8 in Alex's first three slots.
        assertEquals("[16 cobblecaps:golden_bottle_cap, 16 cobblecaps:golden_bottle_cap, 8 cobblecaps:golden_bottle_cap]",
                List.of(alex.method_31548().method_5438(0), alex.method_31548().method_5438(1), alex.method_31548().method_5438(2)).toString());
        // 600 caps make 38 stacks; the stacks beyond Steve's free slots are dropped, two of them
        // here.
        List<String> full = Host.run("/caps give Steve silver 600");
        assertEquals(2, full.stream().filter(l -> l.startsWith("[Steve drop] cobblecaps:silver_bottle_cap")).count());
        assertEquals("[Steve] Gave 600x Silver Bottle Cap to Steve.", full.get(full.size() - 1));
        // An unknown cap name gets a reply that names the two accepted ones.
        assertEquals(List.of("[Steve] Unknown cap 'bronze'. Use silver or golden."), Host.run("/cobblecaps give Steve bronze"));
        // Alex is not an operator, so the command is unknown to him.
        assertTrue(Host.during(() -> Host.server.action("Alex /cobblecaps give Alex silver")).get(0).startsWith("[Alex] Unknown command"));
        Host.server.action("leave Alex");
    }

    @Test
    void cancelAsksThenStopsTheTrack() {
        assertEquals(List.of("[Steve] Party slot 1 is empty."), Host.run("/cobblecaps cancel 1 golden"));
        Host.mon("pikachu", 0);
        assertEquals(List.of("[Steve] Pikachu isn't training with that cap."), Host.run("/cobblecaps cancel 1 golden"));
        Host.train(0);
        // Without "confirm", cancel only asks and leaves the track running.
        assertEquals(List.of("[Steve] Stop Pikachu's Golden Bottle Cap training? The cap is lost and progress on this rung is gone."
                + " IVs already gained stay. [Stop training]"), Host.run("/cobblecaps cancel 1 golden"));
        assertEquals(List.of("[Steve] Pikachu stopped Golden Bottle Cap training."), Host.run("/caps cancel 1 golden confirm"));
        assertEquals(List.of("[Steve] You are not training a Pokémon currently. Use a Silver or Golden Bottle Cap to start training."),
                Host.run("/caps"));
        // For cancel, the cap argument is a stat name or golden, unlike give's silver or golden.
        assertEquals(List.of("[Steve] Unknown cap 'speedy'. Use a stat name or golden."), Host.run("/cobblecaps cancel 1 speedy"));
    }

    @Test
    void reloadRereadsTheMessages() throws Exception {
        // The file holds only two keys; after reload the mod writes the remaining ones back into
        // it.
        Host.write("messages.json", "{\"prefix\": \"&6[Caps] \", \"not_training\": \"&cNo trainee.\"}");
        assertEquals(List.of("[Steve] [Caps] Reloaded sources.json and messages.json. Fishing odds apply now; chest loot changes need a restart."),
                Host.run("/cobblecaps reload"));
        assertEquals(List.of("[Steve] [Caps] No trainee."), Host.run("/caps"));
        assertTrue(Files.readString(Host.RUN.resolve("config/cobblecaps/messages.json")).contains("\"give_sent_many\": \"{count} players\""));
        // An empty object followed by reload keeps the "[Caps]" prefix out of later tests.
        Host.write("messages.json", "{}");
        Host.run("/caps reload");
    }
}
