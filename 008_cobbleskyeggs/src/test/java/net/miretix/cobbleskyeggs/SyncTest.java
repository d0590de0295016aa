/*
 * Checks that the server restores an egg's nickname, level, moves and aspects after they are
 * changed, and that EggSyncPayload messages carry each egg's tier and steps to Steve's client.
 * Payloads are read from StandInClient's received messages, filtered by type, and the newest one
 * is compared.
 */
package net.miretix.cobbleskyeggs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;
import java.util.Set;
import net.minecraft.class_2561;
import net.miretix.cobbleskyeggs.client.EggClientState;
import net.miretix.cobbleskyeggs.egg.EggTier;
import net.miretix.cobbleskyeggs.net.EggSyncPayload;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInClient;

/** Eggs are restored on the server and their progress reaches Steve's client. */
class SyncTest {
    @BeforeEach
    void clean() { Host.reset(); }

    /** The egg payloads Steve's client received. */
    private static List<EggSyncPayload> payloads() {
        return StandInClient.received().stream().filter(p -> p instanceof EggSyncPayload).map(p -> (EggSyncPayload) p).toList();
    }

    private static EggSyncPayload last() { return payloads().get(payloads().size() - 1); }

    @Test
    void eggsAreRestoredAndTheirStepsReachTheClient() {
        Host.run("/cseggs give Steve 9");
        Pokemon egg = Host.egg();
        // The server undoes each of these four changes before the assertions that follow.
        egg.setNickname(class_2561.method_43470("Bob"));
        egg.setLevel(50);
        egg.initializeMoveset(true);
        egg.setForcedAspects(Set.of());
        Host.walk(6, 8);
        // Moving from (6, 8) to (8, 8) adds 2 blocks to the 10 of the first move, so 12 steps are
        // expected.
        Host.walk(8, 8);
        Host.server.tick(20);
        assertEquals("★ Test Egg", egg.getNickname().getString());
        assertEquals(10, egg.getLevel());
        assertEquals(List.of(), egg.getMoveSet().getMoves());
        assertEquals(Set.of("cseggs_egg_9"), egg.getForcedAspects());
        assertEquals("Steve", egg.getOriginalTrainerName());
        // An entry holds the egg's UUID, tier, steps walked and steps needed: 9, 12 and 25.
        assertEquals(List.of(new EggSyncPayload.Entry(egg.getUuid(), 9, 12, 25)), last().eggs());

        // The client's copy of the first party slot resolves to the test tier and shows 12 / 25.
        Pokemon seen = CobblemonClient.INSTANCE.getStorage().getParty().getSlots().get(0);
        assertEquals(EggTier.TEST, EggClientState.tierOf(seen));
        assertEquals("12 / 25", EggClientState.steps(seen));
        int sent = payloads().size();
        // With no further movement, 40 more ticks send no payload while the steps stay the same.
        Host.server.tick(40);
        assertEquals(sent, payloads().size());
    }

    @Test
    void aJoiningPlayerIsSentHisEggs() {
        Host.run("/cseggs give Steve 3");
        Host.server.action("leave Steve");
        Host.server.tick(20);
        int sent = payloads().size();
        // Host.steve is reassigned so later helpers act on the rejoined player.
        Host.steve = Host.server.join("Steve");
        assertEquals(sent + 1, payloads().size());
        // Tier 3 needs 6000 steps, and none have been walked yet.
        assertEquals(List.of(new EggSyncPayload.Entry(Host.egg().getUuid(), 3, 0, 6000)), last().eggs());
    }
}
