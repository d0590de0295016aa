/*
 * Sets recording lambdas on the two static QuestBridgeHooks callbacks and drives one raid through
 * Host, from its start to a catch throw. It then checks what the callbacks heard, in order, and
 * reads Steve's raid tally back from TopState's Players list. The callbacks are cleared after each
 * test so that later tests do not keep appending to this list.
 */
package net.miretix.pokeraids;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2487;
import net.miretix.cobblesky.quest.QuestBridgeHooks;
import net.miretix.cobblesky.top.TopState;
import net.miretix.pokeraids.net.PokeRaidsNet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** With CobbleSky loaded beside, a win and a throw reach its quest hooks and its island top. */
class HooksTest {
    private final List<String> heard = new ArrayList<>();

    @BeforeEach
    void listen() {
        Host.reset();
        QuestBridgeHooks.raidWinCallback = (p, tier, species, exclusive) -> heard.add("win " + tier + " " + species + " " + exclusive);
        QuestBridgeHooks.raidThrowCallback = (p, species, quality, caught) -> heard.add("throw " + species + " " + quality + " " + caught);
    }

    @AfterEach
    void stop() {
        QuestBridgeHooks.raidWinCallback = null;
        QuestBridgeHooks.raidThrowCallback = null;
    }

    @Test
    void winsAndThrowsReachCobbleSky() {
        Host.fight("mewtwo", 13);
        Host.defeat();
        Host.server.tick(80);
        Host.send(new PokeRaidsNet.StartCatch());
        Host.send(new PokeRaidsNet.CatchThrow(2));
        // Tier 13 reaches the win hook as 3, with exclusive false.
        assertEquals("win 3 mewtwo false", heard.get(0));
        // Only the first 19 characters are compared, so the caught flag after them is left
        // unchecked; throw value 2 arrives as quality great.
        assertEquals("throw mewtwo great ", heard.get(1).substring(0, 19));
        var players = TopState.get(Host.server.server()).method_75(new class_2487(), null).method_10554("Players", 10);
        class_2487 steve = null;
        // If no entry's Player matches Steve's method_5667 value, steve stays null and the next
        // line fails.
        for (int i = 0; i < players.size(); i++) if (players.method_10602(i).method_25926("Player").equals(Host.steve.method_5667())) steve = players.method_10602(i);
        assertEquals(1, steve.method_10562("Raids").method_10550("3:regular"));
    }
}
