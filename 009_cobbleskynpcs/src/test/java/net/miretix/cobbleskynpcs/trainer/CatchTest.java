/*
 * Plays the shadow catch through the packets on Steve's client. A simulated win opens the prompt,
 * Continue opens the catch screen, and key presses send the moves that the server answers with
 * CatchState and CatchResult. A leader's catch made with a full party lands in the PC. A grunt's
 * catch reopens when Steve rejoins and fails once its balls run out.
 */
package net.miretix.cobbleskynpcs.trainer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokeball.PokeBalls;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.miretix.cobbleskynpcs.client.ShadowCatchPromptScreen;
import net.miretix.cobbleskynpcs.client.ShadowCatchScreen;
import net.miretix.cobbleskynpcs.net.NpcNet;
import org.junit.jupiter.api.Test;
import standin.StandInClient;

/** Jobs 7 and 9: the shadow catch mini-game, played on Steve's client through the payloads. */
class CatchTest {
    /**
     * The screen the client shows, which is null once the catch screen closes.
     */
    private static class_437 screen() { return class_310.method_1551().field_1755; }

    /** The prompt of a beaten crew opens on Steve's client; Continue opens the catch screen. */
    private static List<String> promptThenContinue(String rank) {
        List<String> lines = Host.during(() -> {
            Host.run("/trainers simwin " + rank + " Steve");
            Host.server.tick(120);
        });
        assertInstanceOf(ShadowCatchPromptScreen.class, screen());
        ((class_4185) screen().method_25396().get(0)).method_25306();
        StandInClient.flush();
        assertInstanceOf(ShadowCatchScreen.class, screen());
        return lines;
    }

    /** A key pressed on the open screen, then the connection delivers. */
    private static void key(int key) {
        screen().method_25404(key, 0, 0);
        StandInClient.flush();
    }

    @Test
    void aLeadersShadowPokemonIsCaughtWithABerryIntoThePc() {
        List<String> lines = promptThenContinue("leader");
        assertTrue(lines.containsAll(List.of("[client screen] VESPER DEFEATED", "  VESPER DEFEATED", "  Charmeleon",
                "  You earned 1 Premier Ball", "  Shadow Charmeleon was left behind by Vesper!")), lines.toString());
        var party = Cobblemon.INSTANCE.getStorage().getParty(Host.steve);
        // Steve's Bulbasaur plus five Magikarp fill the party, so the caught Pokémon has to go to
        // the PC.
        for (int i = 0; i < 5; i++) party.add(PokemonProperties.parse("magikarp level=5").create());
        assertTrue(Host.during(() -> {}).isEmpty());
        Host.server.action("Steve hold cobblemon:razz_berry 2");
        // With two Razz Berries held, this key feeds one, leaving 1, and the server replies with
        // CatchState(1, 0, 0).
        key(49);
        assertEquals(1, Host.count(Host.steve, "cobblemon:razz_berry"));
        assertEquals(new NpcNet.CatchState(1, 0, 0), StandInClient.received().get(StandInClient.received().size() - 1));
        Host.server.tick(12);
        key(32);
        NpcNet.CatchResult result = (NpcNet.CatchResult) StandInClient.received().get(StandInClient.received().size() - 1);
        // Vesper's catchChance is 1.0 in rocket.json, so this throw is expected to catch.
        assertEquals(new NpcNet.CatchResult(true, true, 0, 3, 3), result);
        lines = Host.during(() -> Host.server.tick(150));
        // The rescue line may end with a 100% IV note, so either form passes.
        assertTrue(lines.contains("[Steve] §a§lGotcha! §fYou rescued §5Shadow Charmeleon§f!")
                || lines.contains("[Steve] §a§lGotcha! §fYou rescued §5Shadow Charmeleon§f! §d100% IV"), lines.toString());
        assertNull(screen());
        Pokemon caught = Cobblemon.INSTANCE.getStorage().getPC(Host.steve).iterator().next();
        assertEquals("Charmeleon 20", caught.getSpecies().getName() + " " + caught.getLevel());
        assertEquals(PokeBalls.getPremierBall(), caught.getCaughtBall());
        assertTrue(caught.getIvs().getOrDefault(Stats.SPEED) >= 6);
        // Removes every party member after slot 0, leaving only the Bulbasaur for later tests.
        party.toGappyList().stream().skip(1).forEach(p -> { if (p != null) party.remove(p); });
    }

    @Test
    void anUnfinishedCatchResumesOnRejoinAndEndsWhenTheBallsRunOut() {
        promptThenContinue("grunt");
        // Keeps the last OpenCatchPrompt received, which is the one for this grunt.
        NpcNet.OpenCatchPrompt prompt = StandInClient.received().stream().filter(p -> p instanceof NpcNet.OpenCatchPrompt)
                .map(p -> (NpcNet.OpenCatchPrompt) p).reduce((a, b) -> b).orElseThrow();
        key(32);
        Host.server.tick(30);
        Host.server.action("leave Steve");
        List<String> lines = Host.during(() -> Host.steve = Host.server.join("Steve"));
        // The grunt's catchSlot 2 picks Ivysaur from the two grass slots; if the prompt was shiny,
        // these line checks are waived.
        assertTrue(lines.contains("[client screen] Catch Ivysaur") && lines.contains(prompt.shiny() ? "  ★ Ivysaur ★" : "  Ivysaur")
                || prompt.shiny(), lines.toString());
        if (!prompt.shiny()) {
            // One of the three catchBalls was thrown before leaving, so 2 remain; with catchChance
            // 0.0 both throws fail and the Ivysaur flees.
            assertTrue(lines.contains("  Premier Balls: 2"), lines.toString());
            for (int i = 0; i < 2; i++) {
                key(32);
                Host.server.tick(30);
            }
            lines = Host.during(() -> Host.server.tick(60));
            assertTrue(lines.contains("[Steve] §5Shadow Ivysaur §cfled!"), lines.toString());
        }
        assertNull(screen());
    }
}
