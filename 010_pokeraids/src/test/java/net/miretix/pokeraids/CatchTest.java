/*
 * Drives the raid catch end to end through Host, sending the client's catch payloads and checking
 * the payloads and chat lines that come back. One test builds a CatchSession by reflection and
 * opens it with RaidManager.promptCatch; the others start a catch with the simwin command. clean()
 * sets shiny odds of 1 in 1000000 and perfect odds of 0 for each test, and restore() sets the
 * three combat settings these tests change back afterwards.
 */
package net.miretix.pokeraids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonItems;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.miretix.pokeraids.client.RaidCatchScreen;
import net.miretix.pokeraids.net.PokeRaidsNet;
import net.miretix.pokeraids.raid.RaidManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The raid catch, as a win or CobbleSky's NPCs open it, and the catch simulator. */
class CatchTest {
    @BeforeEach
    void clean() {
        Host.reset();
        // A shiny chance of 1 in 1000000 makes a shiny roll all but impossible, unless a test asks
        // for one, as the shiny argument of simwin does below.
        Host.run("/pokeraid combat set catchShinyOdds 1000000");
        Host.run("/pokeraid combat set catchPerfectOdds 0");
    }

    @AfterEach
    void restore() {
        // Puts back 64, 320 and 1 for the three settings the tests here change, whichever test
        // ran.
        Host.run("/pokeraid combat set catchShinyOdds 64");
        Host.run("/pokeraid combat set catchPerfectOdds 320");
        Host.run("/pokeraid combat set catchRateMult 1");
    }

    @Test
    void promptedCatchWithABerryPutsTheCatchInTheParty() throws Exception {
        // This one Razz Berry is what the first UseBerry spends, taking the first CatchState field
        // from 1 to 0.
        Host.steve.method_31548().method_7394(new class_1799(CobblemonItems.RAZZ_BERRY, 1));
        // As CobbleSky's NPCs call it, by reflection.
        Class<?> session = Class.forName("net.miretix.pokeraids.raid.CatchSession");
        // The constructor is found by its exact parameter types, so a change to CatchSession's
        // constructor breaks this lookup only when the test runs.
        Object s = session.getConstructor(String.class, String.class, int.class, double.class, int.class, int.class, int.class, class_5819.class)
                .newInstance("pikachu", "Pikachu", 30, 1.0, 0xFF9B30FF, 3, 0, Host.steve.method_51469().method_8409());
        // The result is kept in s and is the session promptCatch gets; its "shadow" aspect comes
        // back as the last field of OpenCatch.
        s = session.getMethod("withAspect", String.class).invoke(s, "shadow");
        Object manager = RaidManager.class.getMethod("get").invoke(null);
        // A lambda can only use an effectively final local, and s is reassigned above, hence this
        // copy.
        Object prompt = s;
        var opened = Host.payloads(() -> invoke(manager, prompt));
        // The prompt carries the display name, the same 0xFF9B30FF and 3 given to the session, and
        // the extra line passed to promptCatch.
        assertEquals(List.of(new PokeRaidsNet.OpenCatchPrompt("Pikachu", 0xFF9B30FF, false, 3, List.of("Beat the grunt"))), opened);
        assertEquals(List.of(new PokeRaidsNet.OpenCatch("pikachu", "Pikachu", 3, 100, 0xFF9B30FF, false, "shadow"),
                new PokeRaidsNet.CatchState(1, 0, -1)), Host.payloads(() -> Host.send(new PokeRaidsNet.StartCatch())));
        assertInstanceOf(RaidCatchScreen.class, class_310.method_1551().field_1755);
        // Spending the berry moves the last CatchState field from -1 to 0; the following UseBerry
        // of index 1 sends nothing back.
        assertEquals(List.of(new PokeRaidsNet.CatchState(0, 0, 0)), Host.payloads(() -> Host.send(new PokeRaidsNet.UseBerry(0))));
        assertEquals(List.of(), Host.payloads(() -> Host.send(new PokeRaidsNet.UseBerry(1))));
        // The throw catches and ends the session, with 2 of the session's 3 balls left.
        assertEquals(List.of(new PokeRaidsNet.CatchResult(true, true, 2, 3, 3)), Host.payloads(() -> Host.send(new PokeRaidsNet.CatchThrow(3))));
        assertEquals(List.of("[Steve] §a§lGotcha! §fYou caught §6Pikachu§f!"), Host.send(new PokeRaidsNet.CatchDone()));
        // The catch lands in party slot 0, keeps the session's level of 30, and every permanent
        // stat has an IV of at least 17.
        Pokemon caught = Cobblemon.INSTANCE.getStorage().getParty(Host.steve).get(0);
        assertEquals(30, caught.getLevel());
        for (var stat : Stats.Companion.getPERMANENT()) assertTrue(caught.getIvs().getOrDefault(stat) >= 17);
    }

    /**
     * Calls promptCatch for Steve with the "Beat the grunt" line, as CobbleSky's NPCs do, then
     * flushes StandInClient before Host.payloads returns; a reflection failure becomes an
     * AssertionError carrying its cause.
     */
    private static void invoke(Object manager, Object session) {
        try {
            manager.getClass().getMethod("promptCatch", class_3222.class, session.getClass(), List.class)
                    .invoke(manager, Host.steve, session, List.of("Beat the grunt"));
            standin.StandInClient.flush();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void missesLeaveBallsToResumeUntilItFlees() {
        // simwin 2 pikachu 3 starts a tier 3 catch with 2 balls; the line also shows 25% per ball
        // and the shiny odds set in clean().
        assertEquals(List.of("[Steve] §aCatch sim: §fPikachu §7tier 3, §f2§7 balls at §f25%§7 per ball, shiny §f1/1000000§7 (default)"),
                Host.run("/pokeraid simwin 2 pikachu 3"));
        // At catchRateMult 0 both throws in this test miss.
        Host.run("/pokeraid combat set catchRateMult 0");
        // No berries were given in this test, so UseBerry is refused with an action-bar line.
        assertEquals(List.of("[Steve actionbar] §7You have no razz berries."), Host.send(new PokeRaidsNet.UseBerry(0)));
        // The miss leaves 1 ball and the session open, so CatchDone tells Steve he can resume
        // instead of ending it.
        assertEquals(List.of(new PokeRaidsNet.CatchResult(false, false, 1, 0, 0), new PokeRaidsNet.CatchState(0, 0, -1)),
                Host.payloads(() -> Host.send(new PokeRaidsNet.CatchThrow(0))));
        assertEquals(List.of("[Steve] §7You still have §e1§7 premier balls — right-click the boss to carry on, if it is still there."),
                Host.send(new PokeRaidsNet.CatchDone()));
        // Engage(-1) reopens the same catch with its one ball.
        assertInstanceOf(PokeRaidsNet.OpenCatch.class, Host.payloads(() -> Host.send(new PokeRaidsNet.Engage(-1))).get(0));
        // Missing with the last ball ends the catch with the fled line, after which CatchDone
        // prints nothing.
        assertEquals(List.of("[Steve] Pikachu fled!"), Host.send(new PokeRaidsNet.CatchThrow(2)));
        assertEquals(List.of(), Host.send(new PokeRaidsNet.CatchDone()));
        assertEquals(List.of("[Steve] Unknown species: missingno"), Host.run("/pokeraid simwin 2 missingno"));
    }

    @Test
    void aShinyCatchGoesToThePcWhenThePartyIsFull() {
        // Six Magikarp fill the party, so the caught Pikachu has to go to the PC.
        for (int i = 0; i < 6; i++) Host.give(Host.steve, "magikarp");
        Host.run("/pokeraid combat set catchRateMult 0");
        // The shiny argument makes the sim boss shiny, which the ★ in the Gotcha line and getShiny
        // both show; it is caught at level 50.
        Host.run("/pokeraid simwin 1 pikachu shiny");
        Host.send(new PokeRaidsNet.CatchThrow(0));
        assertEquals(List.of("[Steve] §a§lGotcha! §fYou caught §6§e★ §6Pikachu§f!"), Host.send(new PokeRaidsNet.CatchDone()));
        Pokemon caught = Cobblemon.INSTANCE.getStorage().getPC(Host.steve).iterator().next();
        assertTrue(caught.getShiny());
        assertEquals(50, caught.getLevel());
    }
}
