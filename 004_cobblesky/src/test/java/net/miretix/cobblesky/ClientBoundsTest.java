/*
 * Checks what the client keeps from the island bounds payload: the plot, whether bounds are
 * active, and one wall per locked region. Unlocking and re-locking a region must update the walls
 * right away.
 */
package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.class_3222;
import net.miretix.cobblesky.client.ClientIslandBounds;
import org.junit.jupiter.api.Test;

/** The island bounds payload and the locked regions the client keeps. */
class ClientBoundsTest {
    @Test
    void theClientKeepsTheLockedRegionsOfItsPlot() {
        class_3222 steve = player("Steve");
        // The shared server may already hold this player's island from an earlier test, so either
        // create or go home.
        if (slot(steve) == null) run(steve, "/is create");
        else run(steve, "/is home");
        server.tick(1);
        assertTrue(ClientIslandBounds.active());
        // Eight walls, one per locked region; region 4 starts unlocked and region 0 locked.
        assertEquals(8, ClientIslandBounds.walls().size());
        assertTrue(ClientIslandBounds.unlocked(4) && !ClientIslandBounds.unlocked(0));
        assertEquals(slot(steve)[0], ClientIslandBounds.plotX());

        server.action("op Steve");
        run(steve, "/is unlock tundra");
        // Unlocking one region removes its wall, 8 down to 7.
        assertEquals(7, ClientIslandBounds.walls().size());
        run(steve, "/is lock tundra");
        // The operator status is removed again so it does not carry over to later tests.
        server.server().method_3760().setOp(steve.method_7334(), 0);
        assertEquals(8, ClientIslandBounds.walls().size());
        assertFalse(ClientIslandBounds.unlocked(0));
    }
}
