/*
 * Tests the raid screens on the client: server payloads open the lobby, fight, catch prompt and
 * catch screens, and clicks, drags and keys on those screens send the client's payloads back. Each
 * helper acts on mc().field_1755, the open screen, then flushes StandInClient so what the screen
 * sent is handled before the test checks it. printed() gathers what the server printed during an
 * action and frame() the texts one draw produces. clean() sets the prep countdown to 60 seconds,
 * which the lobby lines and the solo Start Battle click depend on, and restore() puts 90 back,
 * resets catchRateMult and passes null to mc().method_1507.
 */
package net.miretix.pokeraids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonItems;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4185;
import net.miretix.pokeraids.client.RaidBattleScreen;
import net.miretix.pokeraids.client.RaidCatchPromptScreen;
import net.miretix.pokeraids.client.RaidCatchScreen;
import net.miretix.pokeraids.net.PokeRaidsNet;
import net.miretix.pokeraids.raid.CatchSession;
import net.miretix.pokeraids.raid.Raid;
import net.miretix.pokeraids.raid.RaidManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInClient;
import standin.StandInServer;

/** The client side: the raid screens opened by the server's payloads, their clicks and keys sending the client's. */
class ClientTest {
    private static class_310 mc() { return class_310.method_1551(); }

    @BeforeEach
    void clean() {
        Host.reset();
        // At 60 seconds a solo Start Battle goes through, while at 90 the solo lobby test shows it
        // sending nothing.
        Host.run("/pokeraid combat set prepSeconds 60");
    }

    @AfterEach
    void restore() {
        Host.run("/pokeraid combat set prepSeconds 90");
        Host.run("/pokeraid combat set catchRateMult 1");
        mc().method_1507(null);
    }

    /** The lines printed while the action runs. */
    private static List<String> printed(Runnable action) {
        // Only lines printed after this index count, so output from reset or earlier setup is left
        // out.
        int before = StandInServer.output().size();
        action.run();
        // copyOf keeps a fixed copy, since the output list grows further after the call.
        return List.copyOf(StandInServer.output().subList(before, StandInServer.output().size()));
    }

    /** The texts one frame of the open screen draws. */
    private static List<String> frame() {
        List<String> texts = new ArrayList<>();
        // The class_332 built on the list gathers each text the screen draws into texts.
        mc().field_1755.method_25394(new class_332(texts), 0, 0, 0f);
        return texts;
    }

    /** A left click at a point of the open screen, then what the client sent is delivered. */
    private static void click(double x, double y) {
        mc().field_1755.method_25402(x, y, 0);
        StandInClient.flush();
    }

    /** A click on the open screen's button with that label. */
    private static void click(String label) {
        for (var child : mc().field_1755.method_25396()) {
            // Labels are compared as class_332.plain gives them, so the label passed in is the
            // bare text without formatting codes.
            if (child instanceof class_4185 b && class_332.plain(b.method_25369().getString()).equals(label)) {
                // The click goes two units right of and below the button's reported position so it
                // falls on the button.
                click(b.method_46426() + 2, b.method_46427() + 2);
                return;
            }
        }
        throw new AssertionError("no button " + label + " on " + mc().field_1755);
    }

    /** A press, a drag and a release of the left button on the open screen. */
    private static void drag(double fromX, double fromY, double toX, double toY) {
        class_437 screen = mc().field_1755;
        // Press, drag and release all go to the screen held before the press, even if the drop
        // opens another screen.
        screen.method_25402(fromX, fromY, 0);
        screen.method_25403(toX, toY, 0, toX - fromX, toY - fromY);
        screen.method_25406(toX, toY, 0);
        // One flush after the release sends everything the drop produced at once.
        StandInClient.flush();
    }

    private static void key(int code) {
        mc().field_1755.method_25404(code, 0, 0);
        StandInClient.flush();
    }

    /** Steve's level 100 Mewtwo knowing Ember beside its own moves, and a Pikachu at 1 HP with no Go moves; two Potions. */
    private static Pokemon team() {
        Pokemon mewtwo = Host.give(Host.steve, "mewtwo level=100");
        // Ember in move slot 3 gives Mewtwo a second fast move, which the lobby lists beside
        // Confusion.
        mewtwo.getMoveSet().setMove(3, Moves.getByName("ember").create());
        // Pikachu at 1 HP is what the Potion drag heals, to 21 or its max HP if lower.
        Host.give(Host.steve, "pikachu level=20").setCurrentHealth(1);
        Host.steve.method_31548().method_7394(new class_1799(CobblemonItems.POTION, 2));
        Host.server.tick(1);
        return mewtwo;
    }

    /** A Mewtwo raid two blocks south, joined with a Raid Pass. */
    private static Raid join() {
        Host.run("/pokeraid start mewtwo 1 ~ ~ ~2");
        Host.run("/pokeraid pass give Steve raid");
        Host.server.action("Steve use");
        // Host.last() is the raid just started, which the Raid Pass use joined.
        return Host.last();
    }

    @Test
    void theUseKeyEngagesABossInReachAndTheLobbyComesBackAfterThePc() {
        Host.give(Host.steve, "mewtwo level=100");
        // Started 16 blocks away, the boss is out of reach, so the use key opens nothing.
        Host.run("/pokeraid start mewtwo 1 ~ ~ ~16");
        Host.run("/pokeraid pass give Steve raid");
        mc().method_1507(null);
        mc().field_1690.field_1904.press();
        Host.server.tick(1);
        assertNull(mc().field_1755);
        // Moving to z 6 brings Steve near the boss, but no screen opens until the key is pressed
        // again.
        Host.server.action("Steve tp 0.5 64 6");
        Host.server.tick(1);
        assertNull(mc().field_1755);
        mc().field_1690.field_1904.press();
        Host.server.tick(1);
        RaidBattleScreen lobby = assertInstanceOf(RaidBattleScreen.class, mc().field_1755);
        // Manage Team (PC) replaces the lobby with PCGUI; closing it after a tick brings back a
        // new RaidBattleScreen rather than the old object.
        click("Manage Team (PC)");
        assertInstanceOf(PCGUI.class, mc().field_1755);
        Host.server.tick(1);
        mc().field_1755.method_25419();
        Host.server.tick(1);
        assertInstanceOf(RaidBattleScreen.class, mc().field_1755);
        assertFalse(lobby == mc().field_1755);
    }

    @Test
    void theLobbyShowsTheTeamAndSendsItsSwapsHealsAndChoices() {
        Pokemon mewtwo = team();
        // join() runs inside printed, so the lines are the lobby's dump: title, buttons,
        // countdown, ready marks and each move, Ember among the fast ones.
        List<String> shown = printed(ClientTest::join);
        assertTrue(shown.containsAll(List.of("[client screen] Raid Battle", "  Start Battle", "  Battle Starts in 60 Seconds.",
                "  ✔", "  ✖", "  Fast:", "  Confusion", "  Ember", "  Charge:", "  Psychic")), shown.toString());
        var party = Cobblemon.INSTANCE.getStorage().getParty(Host.steve);
        Pokemon pikachu = party.get(1);
        click("Item Bag");
        assertTrue(frame().contains("Item Bag — drag a Potion/Revive onto a Pokémon"));
        // Dragging from the bag at (210,130) onto the Pokémon at (235,68) spends a Potion on
        // Pikachu, taking it from 1 HP to 21 or its max.
        drag(210, 130, 235, 68);
        assertEquals(Math.min(21, pikachu.getMaxHealth()), pikachu.getCurrentHealth());
        // Dragging from (185,68) to (235,68) swaps the two slots, so Pikachu leads and Mewtwo
        // moves to slot 1.
        drag(185, 68, 235, 68);
        assertSame(pikachu, party.get(0));
        click("Item Bag");
        frame();
        click(230, 110);
        click("Start Battle");
        var raid = Host.last();
        int hp = raid.hpRemaining();
        // The fast act takes boss HP while the charged act is refused at 10 of 50 energy.
        Host.send(new PokeRaidsNet.Act(PokeRaidsNet.Act.FAST));
        assertEquals(List.of("[Steve actionbar] §7Charge not ready: 10/50"), Host.send(new PokeRaidsNet.Act(PokeRaidsNet.Act.CHARGED)));
        assertTrue(raid.hpRemaining() < hp);
        assertSame(mewtwo, party.get(1));
        // Key code 256 closes the battle screen; 20 ticks later a fast then a charged act print no
        // refusal at all.
        key(256);
        assertNull(mc().field_1755);
        Host.server.tick(20);
        Host.send(new PokeRaidsNet.Act(PokeRaidsNet.Act.FAST));
        assertEquals(List.of(), Host.send(new PokeRaidsNet.Act(PokeRaidsNet.Act.CHARGED)));
    }

    @Test
    void aSoloLobbyStartsOnlyInTheLastMinuteAndATeamIsReadyAtOnce() {
        // Back at 90 seconds of prep, a solo Start Battle sends no payload at all.
        Host.run("/pokeraid combat set prepSeconds 90");
        team();
        join();
        assertEquals(List.of(), Host.payloads(() -> click("Start Battle")));
        // Alex joins with a Mewtwo and a pass and uses it, so the lobby holds two trainers.
        var alex = Host.server.join("Alex");
        Host.empty(alex);
        Host.server.action("Alex tp 0.5 64 0.5");
        Host.give(alex, "mewtwo level=100");
        Host.run("/pokeraid pass give Alex raid");
        Host.server.action("Alex use");
        Host.server.tick(3);
        // Steve's Ready click is reflected at once: the last State sent counts one ready trainer.
        var ready = Host.payloads(() -> click("Ready"));
        assertEquals(1, ((PokeRaidsNet.State) ready.get(ready.size() - 1)).lobbyReady());
        // Alex leaves so no second trainer lingers after this test.
        Host.server.action("leave Alex");
    }

    @Test
    void theFightViewShowsTheBattleAndItsTilesHitWhenReady() {
        Pokemon mewtwo = team();
        Raid raid = join();
        click("Start Battle");
        // The boss gains no energy from here until the setting goes back to 25 at the end.
        Host.run("/pokeraid combat set bossEnergyGain 0");
        List<String> fight = frame();
        assertTrue(fight.containsAll(List.of("Mewtwo", raid.hpRemaining() + " / " + raid.hpMax(), mewtwo.getCurrentHealth() + " / " + mewtwo.getMaxHealth(),
                "Energy 0 / 100", "Confusion", "Psychic")), fight.toString());
        int hp = raid.hpRemaining();
        // (150,205) is the fast tile: one click takes boss HP, and three ticks later the frame
        // shows 15 energy.
        click(150, 205);
        assertTrue(raid.hpRemaining() < hp);
        hp = raid.hpRemaining();
        Host.server.tick(3);
        assertTrue(frame().contains("Energy 15 / 100"));
        // Clicking both tiles straight after prints nothing and leaves boss HP as it was, as the
        // tiles only hit when ready.
        assertEquals(List.of(), Host.during(() -> {
            click(150, 205);
            click(260, 205);
        }));
        assertEquals(hp, raid.hpRemaining());
        // Three fast hits 40 ticks apart, each after a drawn frame, then a charged hit at
        // (260,205): if each fast hit adds 15 as the first did, four make 60 and the charged hit
        // spends 50, leaving the 10 shown.
        for (int i = 0; i < 3; i++) {
            Host.server.tick(40);
            frame();
            click(150, 205);
        }
        Host.server.tick(40);
        frame();
        click(260, 205);
        Host.server.tick(3);
        assertTrue(frame().contains("Energy 10 / 100"));
        // At 0 HP for Mewtwo the frame shows the fainted line, and Back to Lobby reopens the lobby
        // with its 60 second countdown.
        mewtwo.setCurrentHealth(0);
        Host.server.tick(40);
        assertTrue(frame().contains("All of your Pokémon have fainted."));
        var lobby = printed(() -> click("Back to Lobby"));
        assertEquals("[client screen] Raid Battle", lobby.get(0));
        assertTrue(lobby.contains("  Battle Starts in 60 Seconds."), lobby.toString());
        Host.run("/pokeraid combat set bossEnergyGain 25");
        assertEquals(List.of("[client screen] closed"), printed(() -> {
            // stopAll ends the raid, and the client's screen closes with it.
            RaidManager.get().stopAll();
            StandInClient.flush();
        }));
    }

    @Test
    void theCatchPromptShowsTheWinAndContinuesToTheCatch() {
        CatchSession session = new CatchSession("pikachu", "Pikachu", 30, 0.5, 0xFF9B30FF, 3, 0, Host.steve.method_51469().method_8409(), true);
        List<String> shown = printed(() -> {
            // promptCatch shows the win: the ★ name, 3 Premier Balls from the session, and the
            // contribution line with its § codes gone.
            RaidManager.get().promptCatch(Host.steve, session, List.of("§6Raid contributions: §r§fSteve §7100%"));
            StandInClient.flush();
        });
        assertEquals(List.of("[client screen] Raid Defeated", "  RAID DEFEATED", "  ★ Pikachu", "  You earned 3 Premier Balls",
                "  Raid contributions: Steve 100%", "  Continue to Catch"), shown);
        // Key code 256 leaves the prompt open; only Continue to Catch moves on to RaidCatchScreen.
        key(256);
        assertInstanceOf(RaidCatchPromptScreen.class, mc().field_1755);
        click("Continue to Catch");
        assertInstanceOf(RaidCatchScreen.class, mc().field_1755);
    }

    @Test
    void theCatchScreenThrowsWithTheRingsQualityAndTakesBerries() {
        Host.steve.method_31548().method_7394(new class_1799(CobblemonItems.RAZZ_BERRY, 1));
        // At catchRateMult 0 both throws of the first catch fail, and the one Razz Berry is the
        // only berry Steve has.
        Host.run("/pokeraid combat set catchRateMult 0");
        Host.run("/pokeraid combat set catchShinyOdds 1000000");
        List<String> shown = printed(() -> Host.run("/pokeraid simwin 2 pikachu 3"));
        assertTrue(shown.containsAll(List.of("[client screen] Catch Pikachu", "  Pikachu", "  Premier Balls: 2", "  Using a Berry increases catch rate.")));
        // (230,250) asks for a candied berry, which Steve lacks, so only an action-bar line comes
        // back.
        assertEquals(List.of("[Steve actionbar] §7You have no candied berries."), Host.during(() -> click(230, 250)));
        // Key '1' spends the Razz Berry; a second press sends nothing, with none left.
        assertEquals(List.of(new PokeRaidsNet.CatchState(0, 0, 0)), Host.payloads(() -> key('1')));
        assertEquals(List.of(), Host.payloads(() -> key('1')));
        Host.server.tick(13);
        // After 13 ticks the space key throws with quality 3, a miss that leaves 1 ball.
        var result = Host.payloads(() -> key(' '));
        PokeRaidsNet.CatchResult miss = (PokeRaidsNet.CatchResult) result.get(0);
        assertEquals(List.of(false, false, 1, 3), List.of(miss.caught(), miss.over(), miss.ballsLeft(), miss.quality()));
        // The wait is 8 ticks, 25 per shake and 10 more, plus 7 before the ball count is redrawn;
        // 3 shakes give 8 + 75 + 10 + 7 = 100 ticks.
        Host.server.tick(8 + miss.shakes() * 25 + 10 + 7);
        assertTrue(frame().contains("Premier Balls: 1"));
        // Clicking (213,100) throws the last ball with quality 1; it ends the catch with no balls,
        // the frame shows the fled line, and 40 ticks later the screen is gone.
        PokeRaidsNet.CatchResult fled = (PokeRaidsNet.CatchResult) Host.payloads(() -> click(213, 100)).get(0);
        assertEquals(List.of(true, 0, 1), List.of(fled.over(), fled.ballsLeft(), fled.quality()));
        Host.server.tick(8 + fled.shakes() * 25 + 10);
        assertTrue(frame().contains("Pikachu fled!"));
        Host.server.tick(40);
        assertNull(mc().field_1755);
        // At catchRateMult 100 the single ball catches; 46 ticks after Gotcha! is drawn the chat
        // line follows and Pikachu sits in party slot 0.
        Host.run("/pokeraid combat set catchRateMult 100");
        Host.run("/pokeraid simwin 1 pikachu 3");
        PokeRaidsNet.CatchResult caught = (PokeRaidsNet.CatchResult) Host.payloads(() -> key(' ')).get(0);
        Host.server.tick(8 + caught.shakes() * 25 + 10);
        assertTrue(frame().contains("Gotcha!"));
        assertEquals(List.of("[Steve] §a§lGotcha! §fYou caught §6Pikachu§f!"), Host.during(() -> Host.server.tick(46)));
        Host.run("/pokeraid combat set catchShinyOdds 64");
        assertEquals("pikachu", Cobblemon.INSTANCE.getStorage().getParty(Host.steve).get(0).getSpecies().getName().toLowerCase());
    }
}
