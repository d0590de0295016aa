/*
 * Starts raids beside Steve or away from him and hands out passes by command. Steve joins either
 * with his use action on the boss or by sending an Engage payload with a boss id. Each step is
 * checked through the action bar lines Steve receives and the passes left in his inventory. Passes
 * are given right before they are needed, because Host.reset empties the inventory before each
 * test.
 */
package net.miretix.pokeraids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.class_310;
import net.miretix.pokeraids.client.RaidBattleScreen;
import net.miretix.pokeraids.net.PokeRaidsNet;
import net.miretix.pokeraids.raid.RaidPass;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Joining a raid spends a pass by the rules and opens the prep lobby. */
class JoinTest {
    @BeforeEach
    void clean() { Host.reset(); }

    @Test
    void usingTheBossSpendsAPassAndOpensTheLobby() {
        Host.run("/pokeraid start mewtwo 1 ~ ~ ~2");
        // With no pass at all the use is refused and nothing opens.
        assertEquals(List.of("[Steve actionbar] §cYou need a §6Raid Pass§c to join a raid."), Host.during(() -> Host.server.action("Steve use")));
        Host.run("/pokeraid pass give Steve premium");
        Host.run("/pokeraid pass give Steve raid");
        // Steve now holds a premium and a regular pass; the counts at the end show the regular one
        // is spent and the premium one kept.
        var opened = Host.payloads(() -> assertEquals(List.of("[Steve actionbar] §7Used one §fRaid Pass§7 to join the raid."),
                Host.during(() -> Host.server.action("Steve use"))));
        // The 90 is the prepSeconds value that RaidsTest shows as the default.
        assertEquals(new PokeRaidsNet.OpenPrep(Host.last().bossId(), 90, 0xFFFFD700, 1), opened.get(0));
        assertInstanceOf(RaidBattleScreen.class, class_310.method_1551().field_1755);
        // A second use by a player already in the raid yields no line and, per the counts below,
        // spends no pass.
        assertEquals(List.of(), Host.during(() -> Host.server.action("Steve use")));
        assertEquals(0, RaidPass.count(Host.steve, RaidPass.REGULAR.item()));
        assertEquals(1, RaidPass.count(Host.steve, RaidPass.PREMIUM.item()));
    }

    @Test
    void farAndExRaidsNeedTheirPasses() {
        // Two blocks away was near enough in the first test; twenty is too far without a remote
        // pass.
        Host.run("/pokeraid start mewtwo 1 ~ ~ ~20");
        int far = Host.last().bossId();
        // Tier 6 starts an EX raid.
        Host.run("/pokeraid start mewtwo 6 ~ ~ ~2");
        int ex = Host.last().bossId();
        Host.run("/pokeraid pass give Steve raid");
        assertEquals(List.of("[Steve actionbar] §7Too far away — get closer, or use a §dRemote Raid Pass§7."), Host.send(new PokeRaidsNet.Engage(far)));
        assertEquals(List.of("[Steve actionbar] §5This is an EX raid — you need an §dEX-Raid Pass§5 to join."), Host.send(new PokeRaidsNet.Engage(ex)));
        Host.run("/pokeraid pass give Steve remote");
        assertEquals(List.of("[Steve actionbar] §7Used one §fRemote Raid Pass§7 to join the raid."), Host.send(new PokeRaidsNet.Engage(far)));
        // The remote pass was spent and the regular one was kept.
        assertEquals(1, RaidPass.count(Host.steve, RaidPass.REGULAR.item()));
        Host.run("/pokeraid pass give Steve ex");
        Host.run("/pokeraid pass give Steve remote");
        Host.server.action("Steve tp 0.5 64 -30");
        // From z -30 the EX boss at z 2.5 is about 32 blocks away, and even with an EX pass and a
        // remote pass in hand Steve is told he is too far.
        assertEquals(List.of("[Steve actionbar] §7Too far away — get closer, or use a §dRemote Raid Pass§7."), Host.send(new PokeRaidsNet.Engage(ex)));
        Host.server.action("Steve tp 0.5 64 0.5");
        // Back at the start, the EX pass alone is enough and is the one used.
        assertEquals(List.of("[Steve actionbar] §7Used one §fEX-Raid Pass§7 to join the raid."), Host.send(new PokeRaidsNet.Engage(ex)));
    }
}
