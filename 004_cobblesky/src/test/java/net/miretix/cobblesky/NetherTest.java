/*
 * Nether tests send players through portals as the game would: ask NetherPortals for a
 * destination, teleport there and run its after-transition callback. The first trip from a plot
 * builds its nether plot, recorded in IslandState, and the trip back returns to the saved entry
 * point. Rules checked are who may cross, the fallback to home, vanilla handling outside every
 * plot region, and what deleting a nether plot leaves behind.
 */
package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5454;
import net.miretix.cobblesky.command.CobbleSkyCommands;
import net.miretix.cobblesky.island.IslandGrid;
import net.miretix.cobblesky.nether.NetherIslands;
import net.miretix.cobblesky.nether.NetherPortals;
import org.junit.jupiter.api.Test;

/** The island nether: portals between a plot and its nether, built on the first trip, and deleting it. */
class NetherTest {
    /**
     * The mod's island nether dimension.
     */
    private static class_3218 nether() { return server.server().method_3847(CobbleSky.NETHER_WORLD); }

    /** A player steps into the portal at pos: where the portal mixin routes him, taken as the game takes it. */
    private static class_5454 portal(class_3222 p, class_3218 from, class_2338 pos) {
        assertTrue(NetherPortals.handles(from));
        // A null destination means the mod leaves the portal to vanilla or refuses it, so nothing
        // moves.
        class_5454 to = NetherPortals.destination(from, p, pos);
        if (to != null) {
            // Moves the player with the destination's world, position, yaw and pitch, then runs
            // its callback like a real crossing.
            p.method_14251(to.world(), to.pos().field_1352, to.pos().field_1351, to.pos().field_1350, to.yaw(), to.pitch());
            to.postDimensionTransition().onTransition(p);
        }
        return to;
    }

    @Test
    void portalsLeadBetweenThePlotAndItsNether() {
        class_3222 ada = islander("Ada");
        int[] slot = slot(ada);
        class_2338 origin = IslandGrid.plotOrigin(slot[0], slot[1]);
        class_2338 entry = inRegion(ada, 4);
        tp(ada, entry);
        assertEquals(List.of("[Ada] Your Nether island is being forged..."), during(ada, () -> portal(ada, islands(), entry)));
        assertEquals(nether(), ada.method_51469());
        // Arrival is the plot origin plus (192.5, 101, 192.5) in the nether.
        assertEquals(List.of(origin.method_10263() + 192.5, 101.0, origin.method_10260() + 192.5), List.of(ada.method_23317(), ada.method_23318(), ada.method_23321()));
        assertTrue(state().isNetherBuilt(slot[0], slot[1]));
        assertEquals("minecraft:crimson_forest", nether().method_23753(origin.method_10069(150, 90, 60)).method_55840());
        assertFalse(nether().method_8320(origin.method_10069(190, 90, 62)).method_26215(), "the crimson island's mining cube");
        // "+" binds tighter than ">>", so this is the chunk holding origin + 320 on both axes; its
        // structure starts must be present.
        assertFalse(nether().method_8497(origin.method_10263() + 320 >> 4, origin.method_10260() + 320 >> 4).method_12016().isEmpty(),
                "the fortress start");

        // The trip back is silent and lands on the entry block.
        assertEquals(List.of(), during(ada, () -> portal(ada, nether(), ada.method_24515())), "back to where he stepped in");
        assertEquals(List.of(islands(), entry), List.of(ada.method_51469(), ada.method_24515()));
        // No forging message the second time: the nether plot is built only once.
        assertEquals(List.of(), during(ada, () -> portal(ada, islands(), entry)), "built once");

        NetherIslands.delete(nether(), slot[0], slot[1]);
        // Deleting moves her out of the nether, then clears the island's cube and the chunk's
        // starts.
        assertEquals(server.server().method_30002(), ada.method_51469(), "out of the deleted nether");
        assertTrue(nether().method_8320(origin.method_10069(190, 90, 62)).method_26215());
        assertTrue(nether().method_8497(origin.method_10263() + 320 >> 4, origin.method_10260() + 320 >> 4).method_12016().isEmpty());
    }

    @Test
    void onlyMembersAndOpsCrossAndTheWayBackFallsBackHome() {
        class_3222 bo = islander("Bo");
        class_3222 cy = player("Cy");
        class_2338 portal = inRegion(bo, 4);
        tp(cy, portal);
        // Cy is no member of Bo's island, so he gets no destination and only the actionbar notice.
        assertNull(portal(cy, islands(), portal));
        assertEquals("[Cy actionbar] Only members of this island can use its portal.", last(cy));
        server.action("op Cy");
        assertNotNull(portal(cy, islands(), portal));
        // Removes the op again so later tests on the shared server see Cy as a player.
        server.server().method_3760().setOp(cy.method_7334(), 0);

        class_3222 di = islander("Di");
        int[] slot = slot(di);
        class_2338 inNether = IslandGrid.plotOrigin(slot[0], slot[1]).method_10069(200, 101, 200);
        // Di reaches the nether by teleport, not by portal, so no entry point is saved.
        server.action("Di tp " + inNether.method_10263() + " 101 " + inNether.method_10260() + " cobblesky:island_nether");
        portal(di, nether(), di.method_24515());
        var home = CobbleSkyCommands.homeOf(server.server(), slot);
        assertEquals(List.of(home.x(), home.y(), home.z()), List.of(di.method_23317(), di.method_23318(), di.method_23321()), "no entry point saved: home");
        // (600, 100, 600) lies outside every plot region, so the mod returns no destination.
        assertNull(portal(di, islands(), new class_2338(600, 100, 600)), "outside every plot region: vanilla's portal");
    }
}
