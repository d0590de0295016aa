/*
 * Uses bottle caps through Host's console actions: hold puts caps in Steve's hand, use opens the
 * menu, and click picks a party slot or a stat. The lines received in between are compared.
 * Track.read then shows which stats of a Pokémon are being trained. Golden trains every stat under
 * 31 and silver trains one chosen stat. Refusals, for a maxed Pokémon or one already training,
 * must leave the cap in hand.
 */
package net.miretix.cobblecaps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;
import net.miretix.cobblecaps.training.Track;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Using a cap, and the rules that refuse it. */
class CapsTest {
    @BeforeEach
    void clean() { Host.reset(); }

    /** Steve holds two caps and uses one on a party slot: the lines he then receives. */
    static List<String> use(String cap, int slot) {
        // Two caps are held so that the check afterwards can tell a spent cap (1 left) from a kept
        // one (2 left).
        Host.run("hold cobblecaps:" + cap + "_bottle_cap 2");
        Host.run("use");
        return Host.run("click " + slot);
    }

    static List<String> stats(Pokemon p) {
        // Each track is turned into its label, such as "Golden HP" or "Silver Attack".
        return Track.read(p).stream().map(Track::label).toList();
    }

    @Test
    void goldenCapTrainsEveryStatUnder31() {
        Pokemon p = Host.mon("pikachu", 12);
        // Speed at 31 has to be left out, so golden trains only the other five stats.
        p.getIvs().set(Stats.SPEED, 31);
        assertEquals(List.of("[Steve menu closed] Golden Bottle Cap",
                "[Steve] Started training Pikachu with a Golden Bottle Cap. View your progress with /caps."), use("golden", 0));
        assertEquals(List.of("Golden HP", "Golden Attack", "Golden Defense", "Golden Sp. Atk", "Golden Sp. Def"), stats(p));
        assertEquals(1, Host.steve.method_6047().method_7947());
    }

    @Test
    void silverCapTrainsThePickedStat() {
        Pokemon p = Host.mon("pikachu", 12);
        p.getIvs().set(Stats.SPEED, 31);
        List<String> menu = use("silver", 0);
        assertEquals("[Steve menu] Train Which Stat?", menu.get(1));
        // In the stat menu, slot 16 is Speed, shown as maxed, and slot 11 is Attack at 12, which
        // can be selected.
        assertTrue(menu.contains("  slot 16: cobblemon:quick_candy x1 \"Speed\" |  | IV: | » 31 / 31 |  | ✕ Already maxed"), menu.toString());
        assertTrue(menu.contains("  slot 11: cobblemon:mighty_candy x1 \"Attack\" |  | IV: | » 12 / 31 |  | Click to Select!"));
        // Clicking a maxed stat only gives a refusal; no track starts.
        assertEquals(List.of("[Steve] Pikachu's Speed IV is already 31."), Host.run("click 16"));
        assertEquals(List.of("[Steve menu closed] Train Which Stat?",
                "[Steve] Started training Pikachu with a Silver Bottle Cap (Attack). View your progress with /caps."), Host.run("click 11"));
        assertEquals(List.of("Silver Attack"), stats(p));
        assertEquals(1, Host.steve.method_6047().method_7947());
        // A second silver cap on the same stat is refused, and the message names the running
        // track.
        use("silver", 0);
        assertEquals(List.of("[Steve] Pikachu is already training Attack with a Silver Bottle Cap."), Host.run("click 11"));
    }

    @Test
    void refusalsKeepTheCap() {
        // Eevee, with every IV at 31, goes to party index 0, and Pikachu, with every IV at 0, to
        // index 1.
        Host.mon("eevee", 31);
        Host.mon("pikachu", 0);
        assertEquals(List.of("[Steve menu closed] Golden Bottle Cap", "[Steve] Eevee's IVs are already all 31."), use("golden", 0));
        assertEquals(List.of("[Steve menu closed] Silver Bottle Cap", "[Steve] Eevee has no IV stat left to train."), use("silver", 0));
        // Silver on Pikachu, first with stat slot 10 and then with 16, starts two silver tracks,
        // named as HP and Speed. Golden is then refused while they run.
        use("silver", 1);
        Host.run("click 10");
        Host.run("hold cobblecaps:silver_bottle_cap 2");
        Host.run("use");
        Host.run("click 1");
        Host.run("click 16");
        assertEquals(List.of("[Steve menu closed] Golden Bottle Cap",
                "[Steve] Pikachu is already training HP and Speed with a Silver Bottle Cap. Finish or cancel it first."), use("golden", 1));
        // Cancel takes 1-based party slots, so 2 is Pikachu; cancelling both silver tracks frees
        // it for golden.
        Host.run("/caps cancel 2 hp confirm");
        Host.run("/caps cancel 2 speed confirm");
        // Host.train uses 0-based party indexes, so 1 is Pikachu. Once golden runs, both kinds of
        // cap are refused.
        Host.train(1);
        assertEquals(List.of("[Steve menu closed] Golden Bottle Cap", "[Steve] You are already training Pikachu with a Golden Bottle Cap."),
                use("golden", 1));
        assertEquals(List.of("[Steve menu closed] Silver Bottle Cap", "[Steve] You are already training Pikachu with a Golden Bottle Cap."),
                use("silver", 1));
        // Every refusal kept the cap, so the last pair held is untouched.
        assertEquals(2, Host.steve.method_6047().method_7947());
    }
}
