/*
 * Gives passes by command and checks both the chat lines and the item counts. It then runs a
 * 5-star raid with a second player so that two winners are logged. EX passes are paid to those
 * winners while one is offline and the other has a full inventory, and the owed passes are claimed
 * later. Daily passes are claimed directly through DailyPass. Winners and daily claims are checked
 * in the JSON files under the config folder.
 */
package net.miretix.pokeraids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.class_1799;
import net.miretix.pokeraids.net.PokeRaidsNet;
import net.miretix.pokeraids.raid.DailyPass;
import net.miretix.pokeraids.raid.ExPasses;
import net.miretix.pokeraids.raid.RaidPass;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Raid passes given by hand, EX passes for the week's 5★ winners, and the daily pass. */
class PassesTest {
    @BeforeEach
    void clean() { Host.reset(); }

    @Test
    void passesAreGivenInStacks() {
        assertEquals(List.of("[Steve] Gave 20x Premium Raid Pass to Steve.", "[Steve] You received 20x Premium Raid Pass."),
                Host.run("/pokeraid pass give Steve premium 20"));
        // Slot 0 holds 16 of the 20, so a pass stack tops out at 16 and the other 4 go to a later
        // slot.
        assertEquals(16, Host.steve.method_31548().method_5438(0).method_7947());
        // count adds up every slot that holds the item, giving the full 20.
        assertEquals(20, RaidPass.count(Host.steve, RaidPass.PREMIUM.item()));
        // The daily type is accepted and gives a plain Raid Pass, though the unknown-type reply
        // below lists only four types.
        assertEquals("[Steve] Gave 1x Raid Pass to Steve.", Host.run("/pokeraid pass give Steve daily").get(0));
        assertEquals(List.of("[Steve] Unknown pass type 'gold'. Try one of: regular, premium, remote, ex."), Host.run("/pokeraid pass give Steve gold"));
        assertEquals(List.of("[Steve] Raid passes:", "[Steve]   regular  Raid Pass", "[Steve]   premium  Premium Raid Pass",
                "[Steve]   remote  Remote Raid Pass - joins from a distance", "[Steve]   ex  EX-Raid Pass"), Host.run("/pokeraid pass list"));
    }

    @Test
    void exPassesGoToTheWeeksFiveStarWinnersOrAreOwed() {
        // Alex is emptied and placed on Steve's spot with his own Mewtwo before the raid starts.
        var alex = Host.server.join("Alex");
        Host.empty(alex);
        Host.server.action("Alex tp 0.5 64 0.5");
        Host.give(alex, "mewtwo level=100");
        Host.fight("mewtwo", 5);
        // Alex joins the raid Steve just started the same way Steve does: a pass, a use, then an
        // empty Assign sent as from his client.
        Host.run("/pokeraid pass give Alex raid");
        Host.server.action("Alex use");
        Host.sendAs(alex, new PokeRaidsNet.Assign(List.of()));
        Host.defeat();
        // 80 ticks let the steps after the win finish, after which the winners file names Alex.
        Host.server.tick(80);
        assertTrue(Host.config("pokeraids-ex.json").contains("\"name\": \"Alex\""));
        assertEquals(List.of("[Steve] 5-Star raid winners (past 7 days): 2", "[Steve]   Alex x1", "[Steve]   Steve x1"), Host.run("/pokeraid win list"));
        // Alex goes offline and every slot of Steve's inventory is filled with 64 diamonds, so
        // neither winner can take a pass right away.
        Host.server.action("leave Alex");
        var diamond = net.minecraft.class_7923.field_41178.method_10223(net.minecraft.class_2960.method_60655("minecraft", "diamond"));
        for (int i = 0; i < Host.steve.method_31548().method_5439(); i++) Host.steve.method_31548().method_5447(i, new class_1799(diamond, 64));
        // 100% of the 2 winners gives 2 passes; both are held back as owed, and the names may be
        // listed in either order.
        List<String> given = Host.run("/pokeraid pass ex 100");
        assertEquals(List.of("[Steve] §fYou have an §5EX-Raid Pass §fwaiting to be claimed.", "[Steve]  ", "[Steve] §6§l[ CLAIM ]",
                "[Steve] Gave 2 EX-Raid Passes to 100% of 2 5-star winners."), given.subList(0, 4));
        assertTrue(given.get(4).matches("\\[Steve]   Waiting to claim \\(offline or full\\): (Alex, Steve|Steve, Alex)"));
        // Freeing slot 3 makes room for exactly one claim.
        Host.steve.method_31548().method_5447(3, class_1799.field_8037);
        assertEquals(List.of("[Steve] §fYou received an §5EX-Raid Pass§f!"), Host.run("/raidclaim"));
        // Claiming again finds nothing owed, since the first claim used it up.
        assertEquals(List.of("[Steve] §7You have no EX-Raid Passes waiting."), Host.run("/raidclaim"));
        alex = Host.server.join("Alex");
        // Alex's owed pass survived his leaving and rejoining.
        assertEquals(1, ExPasses.owed(alex.method_5667()));
        Host.server.action("Alex /raidclaim");
        assertEquals(1, RaidPass.count(alex, RaidPass.EX.item()));
        Host.server.action("leave Alex");
    }

    @Test
    void theDailyPassIsGivenOnceADay() {
        // The first claim returns true and says when the next one is due; the second returns false
        // and gives no second pass.
        assertTrue(DailyPass.claim(Host.steve));
        assertTrue(Host.steve.received().get(Host.steve.received().size() - 1).startsWith("[Steve] §7You received your daily §6Raid Pass§7. Another one in §f"));
        assertFalse(DailyPass.claim(Host.steve));
        assertTrue(Host.steve.received().get(Host.steve.received().size() - 1).startsWith("[Steve actionbar] §cYou already claimed today's Raid Pass."));
        assertEquals(1, RaidPass.count(Host.steve, RaidPass.REGULAR.item()));
        // The claim is stored in the daily file under Steve's UUID.
        assertTrue(Host.config("pokeraids-daily.json").contains(Host.steve.method_5667().toString()));
    }
}
