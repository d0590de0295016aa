/*
 * Flight tests move islanders between regions of their own plot, the island nether and another
 * island, then read the player's fly flag after a tick to see what the mod decided. Lightweight
 * time is checked through the effect's remaining duration, and the countdown through the chat
 * lines captured while the server ticks. The join test fires the connection event by hand. All of
 * them share the one server Host keeps for the whole run, so any op granted is taken back before
 * the test ends.
 */
package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.miretix.cobblesky.fly.IslandFlight;
import org.junit.jupiter.api.Test;

/** The Feather Charm's Lightweight effect, flight over one's own unlocked regions, the countdown, and fly toggles on join. */
class FlightTest {
    /**
     * Ticks once before reading the flag, so whatever updates it each tick has run for the
     * player's new place or effects.
     */
    private static boolean mayFly(class_3222 p) {
        server.tick(1);
        return p.method_31549().field_7478;
    }

    @Test
    void charmGivesFlightOverTheTeamsUnlockedRegions() {
        class_3222 pia = islander("Pia");
        tp(pia, inRegion(pia, 4));
        // She holds two charms, so the stack count can show that one use takes exactly one.
        server.action("Pia hold cobblesky:feather_charm 2");
        run(pia, "use");
        assertEquals(12000, pia.method_6112(IslandFlight.LIGHTWEIGHT).method_5584());
        assertEquals(1, pia.method_6047().method_7947());
        run(pia, "use");
        // No tick passes between the two uses, so the second charm's 12000 lands on a full 12000
        // left: 12000 + 12000 = 24000.
        assertEquals(24000, pia.method_6112(IslandFlight.LIGHTWEIGHT).method_5584(), "a charm adds to the time left");
        assertTrue(mayFly(pia));

        // A new island unlocks only region 4, so region 0 is locked.
        tp(pia, inRegion(pia, 0));
        assertFalse(mayFly(pia), "not over a locked region");
        // The player is left at y 100, so losing flight in mid-air gives slow falling instead.
        assertNotNull(pia.method_6112(class_1294.field_5906), "slow falling, up in the air");
        class_2338 locked = inRegion(pia, 0);
        // Same x and z as the locked region, but in the island nether dimension.
        server.action("Pia tp " + locked.method_10263() + " 100 " + locked.method_10260() + " cobblesky:island_nether");
        assertTrue(mayFly(pia), "any region of one's plot in the island nether");
        // Region 4 of Rex's plot is unlocked for Rex but not for Pia.
        tp(pia, inRegion(islander("Rex"), 4));
        assertFalse(mayFly(pia), "not over another island");
        tp(pia, inRegion(pia, 4));
        pia.method_6016(IslandFlight.LIGHTWEIGHT);
        assertFalse(mayFly(pia), "not without Lightweight");
    }

    @Test
    void countdownBeforeLightweightEnds() {
        class_3222 sue = player("Sue");
        // 45 ticks is 2.25 seconds at 20 ticks a second, so both the 2- and 1-second notices and
        // the expiry fall within the 45 ticks run below.
        sue.method_6092(new class_1293(IslandFlight.LIGHTWEIGHT, 45, 0, false, false, true));
        assertEquals(List.of("[Sue] Your Lightweight effect will expire in 2 seconds.", "[Sue] Your Lightweight effect will expire in 1 second.",
                "[Sue] Your Lightweight effect has expired."), during(sue, () -> server.tick(45)));
        assertNull(sue.method_6112(IslandFlight.LIGHTWEIGHT));
    }

    @Test
    void joinClearsASavedFlyToggleUnlessOp() {
        class_3222 ted = player("Ted");
        class_3222 uma = player("Uma");
        server.action("op Uma");
        for (class_3222 p : List.of(ted, uma)) {
            // Set before the join so that clearing it can be seen; the empty PacketSender only
            // fills the event's parameter.
            p.method_31549().field_7478 = true;
            ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(p.field_13987, new PacketSender() { }, server.server());
        }
        assertFalse(ted.method_31549().field_7478);
        assertTrue(uma.method_31549().field_7478);
        // Removes the op again, because the shared server would keep it for later tests.
        server.server().method_3760().setOp(uma.method_7334(), 0);
    }
}
