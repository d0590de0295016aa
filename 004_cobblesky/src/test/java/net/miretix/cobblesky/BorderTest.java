/*
 * Checks the border rules the server applies each tick: falling below the island, leaving the
 * plot, entering locked regions and visiting while banned. It also checks the per-player border
 * sent on a teleport and the 40-tick grace that follows. Players are moved with tp and the server
 * is ticked once so the check runs, then position and the last action-bar message are compared.
 */
package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_5889;
import net.miretix.cobblesky.island.IslandGrid;
import org.junit.jupiter.api.Test;

/** The border checks of each tick, the per-player world border and the teleport grace. */
class BorderTest {
    @Test
    void fallingLeavingAndLockedRegionsSendThePlayerBack() {
        class_3222 vic = islander("Vic");
        class_2338 home = vic.method_24515();
        // Dropping 140 blocks below a point in region 4 counts as a fall, and the player is sent
        // home.
        tp(vic, inRegion(vic, 4).method_10086(-140));
        server.tick(1);
        assertEquals(List.of(home, "[Vic actionbar] You fell - returned to your island."), List.of(vic.method_24515(), last(vic)));
        // A point 500 blocks east of the plot origin lies outside the 384-block plot, so the
        // player is sent home.
        tp(vic, IslandGrid.plotOrigin(slot(vic)[0], slot(vic)[1]).method_10069(500, 100, 0));
        server.tick(1);
        assertEquals(List.of(home, "[Vic actionbar] Out of bounds - returned to your island."), List.of(vic.method_24515(), last(vic)));

        class_2338 west = IslandGrid.regionOrigin(slot(vic)[0], slot(vic)[1], 3);
        // A point 126 blocks into the locked west region is near its edge, so the player is pushed
        // to 128.8 blocks past that region's origin instead of being sent home.
        tp(vic, west.method_10069(126, 100, 60));
        server.tick(1);
        assertEquals(west.method_10263() + 128.8, vic.method_23317(), 1e-9, "set down just inside plains");
        assertEquals("[Vic actionbar] That region is still locked.", last(vic));
        // Deep inside locked region 0 there is no nearby edge to step past, so the player goes
        // home.
        tp(vic, inRegion(vic, 0).method_10069(50, 0, 50));
        server.tick(1);
        assertEquals(List.of(home, "[Vic actionbar] That region is still locked."), List.of(vic.method_24515(), last(vic)));
    }

    @Test
    void bannedPlayersAreEvicted() {
        class_3222 wes = islander("Wes");
        class_3222 xin = player("Xin");
        run(wes, "/is ban Xin");
        tp(xin, inRegion(wes, 4));
        server.tick(1);
        // A banned visitor is moved out to the server's main level, not back to an island.
        assertEquals(server.server().method_30002(), xin.method_51469());
        assertEquals("[Xin] You are banned from that Island!", last(xin));
    }

    @Test
    void aTeleportSendsThePlotBorderAndGraceLastsFortyTicks() {
        class_3222 yve = islander("Yve");
        // The player starts outside the island world so that /is home is a real teleport that
        // sends the border.
        server.action("Yve tp 0 70 0 minecraft:overworld");
        run(yve, "/is home");
        // The reduce keeps the last border packet sent.
        class_5889 border = (class_5889) yve.field_13987.sent().stream().filter(class_5889.class::isInstance).reduce((a, b) -> b).orElseThrow();
        class_2338 origin = IslandGrid.plotOrigin(slot(yve)[0], slot(yve)[1]);
        // The border is centred 192 blocks from the plot origin on each axis and is 384 wide, so
        // it covers exactly the plot.
        assertEquals(List.of(origin.method_10263() + 192.0, origin.method_10260() + 192.0, 384.0),
                List.of(border.centerX(), border.centerZ(), border.size()));
        assertTrue(yve.method_5655());
        // The flag stays on through tick 39 and is off at tick 40.
        server.tick(39);
        assertTrue(yve.method_5655());
        server.tick(1);
        assertFalse(yve.method_5655());

        // Coming back on the island, the border is sent again on join.
        server.action("leave Yve");
        class_3222 back = server.join("Yve");
        assertEquals(islands(), back.method_51469());
        assertTrue(back.field_13987.sent().stream().anyMatch(class_5889.class::isInstance));
    }
}
