/*
 * Tests the island top: the menu and its size brackets, the points breakdown, the scoring rules,
 * the scans that value Pokémon, and state that must survive a restart. Menu slots are read as text
 * through TestKit.slot, and points come from QuestBridgeApi.topPoints. Config files are written,
 * then reloaded by command or by restart. Each test puts its own changes back, with an empty
 * config or by deleting the file, so later tests get the defaults.
 */
package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static net.miretix.cobblesky.TestKit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.class_3222;
import net.miretix.cobblesky.quest.QuestBridgeApi;
import net.miretix.cobblesky.top.TopHooks;
import org.junit.jupiter.api.Test;

/** The island top: the menu, its brackets and breakdown, the scoring rules, the scans and the saved state. */
class TopTest {
    /**
     * The format arguments run in this order: levels, level points, top Pokémon points, Pokédex
     * caught, Pokédex points, islands unlocked, island points, raid points, research points. The
     * member names follow the last dash.
     */
    static final String BREAKDOWN = " |  | - Level (%s): %s pts | - Top Pokémon: %s pts | - Pokédex (%s caught): %s pts"
            + " | - Islands (%s/9): %s pts | - Raids Won: %s pts | - Field Research: %s pts |  | * Island Members * | - ";

    @Test
    void menuShowsTheBracketsRanksAndTheViewersIsland() {
        class_3222 tia = islander("TopTia");
        class_3222 tom = player("TopTom");
        run(tia, "/is add TopTom");
        run(tom, "/is accept TopTia");
        // 5 x price^0.32 x trained^(1/3): Mewtwo (restricted, 20000) with perfect IVs 256.2, Pikachu (common, 100) 21.8.
        give(tia, mon("mewtwo", 31), false);
        // The Pikachu goes in the PC and still counts, so both party and PC are valued.
        give(tia, mon("pikachu", 0), true);
        List<String> got = run(tia, "/is top");
        // The first line is the title of the menu that opened.
        assertEquals("[TopTia menu] Island Top", got.get(0));
        // Opens on the viewer's bracket: a team of two is a Duo island.
        assertEquals("minecraft:player_head x1 \"Duo Islands\" |  | Currently Viewing!", slot(tia, 3));
        // 359 is 50 for two level-1 members at 25 each, 278 for Mewtwo 256.2 plus Pikachu 21.8, 31
        // for the Pokédex (Mewtwo restricted 30, Pikachu 1), and nothing yet for islands, raids or
        // research.
        String island = "minecraft:player_head x1 \"#1 TopTia's Island\" | %sTotal: 359 points"
                + String.format(BREAKDOWN, "1, 1", 50, 278, 2, 31, 1, 0, 0, 0) + "TopTia | - TopTom";
        assertEquals(String.format(island, ""), slot(tia, 13));
        // Slot 49 repeats the viewer's own island with its rank in the bracket in front.
        assertEquals(String.format(island, "Rank #1 of " + QuestBridgeApi.topBracketSize(tia.method_5667()) + " Duo Islands | "), slot(tia, 49));
        assertEquals("minecraft:experience_bottle x1 \"Weekly Challenges\" |  | Click to View!", slot(tia, 53));

        // Clicking slot 1 switches to the Solo bracket, where TopTia's island is not listed.
        run(tia, "click 1");
        assertEquals("minecraft:player_head x1 \"Solo Islands\" |  | Currently Viewing!", slot(tia, 1));
        assertFalse(slot(tia, 13).contains("TopTia's Island"));
        // Clicking slot 53 closes the top menu and opens the Weekly Challenges menu.
        assertEquals(List.of("[TopTia menu closed] Island Top", "[TopTia menu] Weekly Challenges"), run(tia, "click 53").subList(0, 2));

        class_3222 ned = player("TopNed");
        run(ned, "/is top");
        // A player without an island sees the Solo bracket and a barrier in place of their island.
        assertEquals(List.of("minecraft:player_head x1 \"Solo Islands\" |  | Currently Viewing!", "minecraft:barrier x1 \"Your Island\" | You don't have an island yet."),
                List.of(slot(ned, 1), slot(ned, 49)));
    }

    @Test
    void rankingCountsTheBestPokemonSkipsEggsAndAddsRaidsResearchAndRegions() {
        class_3222 uma = islander("TopUma");
        server.action("op TopUma");
        // Counts only the two best Pokémon, scans every 200 ticks and makes rare species worth 5
        // Pokédex points.
        writeConfig("island-top.json", "{\"pokemonCounted\": 2, \"scanIntervalTicks\": 200, \"dexTierPoints\": {\"rare\": 5}}");
        assertEquals(List.of("[TopUma] Island top weights and Matteo's prices reloaded."), run(uma, "/is top reload"));
        // A reload writes the tiers missing from the file back into it with their defaults.
        assertTrue(file("island-top.json").contains("\"restricted\": 30.0"), "missing tiers are written back");
        // For a non-op, "reload" is not part of the command, so the parse error points right after
        // "is top".
        assertTrue(run(player("TopTom"), "/is top reload").get(0).endsWith("is top <--[HERE]"), "ops only");

        give(uma, mon("mewtwo", 31), false);
        give(uma, mon("eevee", 0), false);
        give(uma, mon("magikarp", 0), true);
        // The second Mewtwo is tagged as an egg and is left out of the count, or it would have
        // taken Eevee's place among the best two.
        Pokemon egg = give(uma, mon("mewtwo", 31), true);
        egg.getPersistentData().method_10569("cseggs_tier", 3);
        // A tier 6 Premium raid scores 50 x 0.5 = 25; the tier 2 raid scores nothing.
        TopHooks.raidWin(uma.method_5667(), 6, "Premium");
        TopHooks.raidWin(uma.method_5667(), 2, null);
        QuestBridgeApi.recordResearch(uma.method_5667(), "Moderate");
        QuestBridgeApi.unlock(uma.method_5667(), "jungle");
        // The interval scan values her Pokémon: the best two of Mewtwo 256.2, Eevee (rare, 1000) 45.6 and Magikarp 21.8.
        server.tick(200);
        // 25 level + 301.8 Pokémon + 36 dex (30 + 5 + 1) + 425 jungle + 25 raids (50 x 0.5, tier 2 scores none) + 4 research
        assertEquals(817, QuestBridgeApi.topPoints(uma.method_5667()));

        run(uma, "/is top");
        // The breakdown rounds 301.8 to 302 and counts two islands, the start one and the jungle.
        assertTrue(slot(uma, 49).endsWith(String.format(BREAKDOWN, 1, 25, 302, 3, 36, 2, 425, 25, 4) + "TopUma"), slot(uma, 49));
        // An empty config puts the weights back to their defaults.
        writeConfig("island-top.json", "{}");
        run(uma, "/is top reload");
    }

    @Test
    void disconnectScansAndTheTopAndBoardsSurviveARestart() throws Exception {
        // Resets the weeklies so TopVic is the only entry on the board checked after the restart.
        server.action("/weeklies reset all");
        class_3222 vic = islander("TopVic");
        give(vic, mon("magikarp", 0), false);
        TopHooks.raidWin(vic.method_5667(), 5, "regular");
        QuestBridgeApi.recordResearch(vic.method_5667(), "easy");
        // Leaving the server runs a scan for TopVic; another player opening the menu then shows
        // the stored result.
        server.action("leave TopVic");
        run(player("TopTom"), "/is top");
        // 25 for level, 22 for Magikarp's 21.8, 1 for the Pokédex, 30 for the tier 5 regular raid
        // and 2 for easy research.
        assertEquals(25 + 22 + 1 + 30 + 2, QuestBridgeApi.topPoints(vic.method_5667()));

        // With the config files deleted, the restart has to write them again from defaults.
        for (String f : List.of("island-top.json", "leaderboards.json", "evoinfo.json")) Files.delete(RUN.resolve("config/cobblesky/" + f));
        restart();
        consoleSays("/evoinfo reload");
        vic = player("TopVic");
        run(vic, "/is top");
        // The scores, raids and research come back from the saved state after the restart.
        assertTrue(slot(vic, 49).endsWith(String.format(BREAKDOWN, 1, 25, 22, 1, 1, 1, 0, 30, 2) + "TopVic"), slot(vic, 49));
        run(vic, "/weeklies");
        run(vic, "click 7");
        // The board TopVic opens ranks him first of one, with a score of 1.
        assertEquals("minecraft:player_head x1 \"You\" | Rank #1 of 1 | Score: 1", slot(vic, 49));
        // The missing files are written with their defaults.
        assertTrue(file("island-top.json").contains("\"pointsPerLevel\": 25.0") && file("leaderboards.json").contains("\"catcher\": {")
                && file("evoinfo.json").contains("\"Golem\": \"Trade at spawn, or craft a Link Cable.\""));
    }
    @Test
    void aConfigThatDoesNotParseIsLeftAsItIs() throws Exception {
        List<String> files = List.of("island-top.json", "leaderboards.json", "surges.json");
        for (String f : files) writeConfig(f, "{\"enabled\": tru");
        restart();
        for (String f : files) assertEquals("{\"enabled\": tru", file(f), f);
        for (String f : files) Files.delete(RUN.resolve("config/cobblesky/" + f));
        restart();
    }
}
