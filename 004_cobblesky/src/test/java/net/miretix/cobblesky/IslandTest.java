/*
 * Island tests create islands by command and check the placed world, the saved state and the chat
 * replies. Positions come from IslandGrid (plot slot, region origins, seed origins) and
 * IslandState (unlocked masks), so the layout is asserted through the same grid the mod builds
 * with. Every test works on the one shared server, so each uses its own player names and its own
 * new island.
 */
package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8172;
import net.miretix.cobblesky.island.IslandBuilder;
import net.miretix.cobblesky.island.IslandGrid;
import org.junit.jupiter.api.Test;

/** Creating islands, going home and visiting, homes and warps, info and help. */
class IslandTest {
    @Test
    void createBuildsTheNineRegionsUnlocksPlainsAndGoesHome() {
        class_3222 ann = player("Ann");
        // The reply is two chat lines, in order.
        List<String> got = run(ann, "/is create");
        assertEquals(List.of("[Ann] Creating Island...", "[Ann] Island Ready! Plains is unlocked - Unlock the other 8 Islands"
                + " through quest completions. Type /regions for additional information."), got);
        int[] slot = slot(ann);
        class_2338 seed = IslandGrid.seedOrigin(slot[0], slot[1], 4);
        assertEquals(islands(), ann.method_51469());
        // Home is the plains seed corner plus (12.5, 101, 9.5); the halves put the player at a
        // block's centre.
        assertEquals(List.of(seed.method_10263() + 12.5, 101.0, seed.method_10260() + 9.5),
                List.of(ann.method_23317(), ann.method_23318(), ann.method_23321()));
        // Only bit 4, plains, is set: a mask of 16.
        assertEquals(1 << 4, state().unlockedMask(slot[0], slot[1]));
        for (int r = 0; r < 9; r++) {
            class_2338 s = IslandGrid.seedOrigin(slot[0], slot[1], r);
            // Each region's seed carries the biome IslandBuilder assigns to that index.
            assertEquals(IslandBuilder.REGION_BIOME[r], islands().method_23753(s).method_55840());
            // A fixed block sits at y 84 under each seed corner, at the bottom of the scanned
            // cube.
            assertEquals(class_2246.field_28888, islands().method_8320(new class_2338(s.method_10263(), 84, s.method_10260())).method_26204());
            // Five blocks in at y 90 is inside the cube, so it must not be air.
            assertFalse(islands().method_8320(new class_2338(s.method_10263() + 5, 90, s.method_10260() + 5)).method_26215());
            // Three evolution stone ores and two fossils in suspicious gravel in each mining cube.
            int ores = 0, fossils = 0;
            // Scans a 24 by 14 by 24 cube from y 84 to y 97 from the seed corner.
            for (int x = 0; x < 24; x++) for (int y = 84; y <= 97; y++) for (int z = 0; z < 24; z++) {
                class_2338 p = new class_2338(s.method_10263() + x, y, s.method_10260() + z);
                // A gravel block entity counts as a fossil only while it holds an item.
                if (islands().method_8321(p) instanceof class_8172 gravel && !gravel.method_49225().method_7960()) fossils++;
                // Any block whose id is in the cobblemon namespace counts as an ore.
                if (class_7923.field_41175.method_10221(islands().method_8320(p).method_26204()).method_12836().equals("cobblemon")) ores++;
            }
            assertEquals(List.of(3, 2), List.of(ores, fossils));
        }
        // The "/island" spelling reaches the same create command and refuses a second island.
        assertEquals(List.of("[Ann] You already have an island - use /is home."), run(ann, "/island create"));

        // The next island takes the next place of the spiral: (0,0), (1,0), (1,1), ...
        assertEquals("[0, 0][1, 0][1, 1]", Arrays.toString(IslandGrid.slotForIndex(0)) + Arrays.toString(IslandGrid.slotForIndex(1))
                + Arrays.toString(IslandGrid.slotForIndex(2)));
        // Finds Ann's place in the spiral by linear search; Abe, created next, must take the
        // following index.
        int n = 0;
        while (!Arrays.equals(IslandGrid.slotForIndex(n), slot)) n++;
        assertArrayEquals(IslandGrid.slotForIndex(n + 1), slot(islander("Abe")));
    }

    @Test
    void homeAndVisits() {
        class_3222 bea = islander("Bea");
        class_3222 bob = player("Bob");
        // Sends Bea to the overworld first so that bare "/is" has to bring her back across
        // dimensions.
        server.action("Bea tp 0 70 0 minecraft:overworld");
        run(bea, "/is");
        assertEquals(islands(), bea.method_51469());
        double homeX = bea.method_23317();

        assertEquals(List.of("[Bob] Visiting Bea's island."), run(bob, "/is go Bea"));
        // The visitor lands at the owner's home, same x and world.
        assertEquals(List.of(homeX, islands()), List.of(bob.method_23317(), bob.method_51469()));
        // A bare name after "/is" is a visit, like "/is go".
        assertEquals(List.of("[Bea] Bob has no island."), run(bea, "/is Bob"));
        assertEquals(List.of("[Bea] Bob has no island."), run(bea, "/is go Bob"));
        run(bea, "/is ban Bob");
        assertEquals(List.of("[Bob] You are banned from that Island!"), run(bob, "/is Bea"));
    }

    @Test
    void homesAndWarpsUpToTheLimit() {
        class_3222 cal = islander("Cal");
        // Region 4 is unlocked, so the spot counts as on the island.
        class_2338 spot = inRegion(cal, 4);
        tp(cal, spot);
        assertEquals(List.of("[Cal] Home set."), run(cal, "/is sethome"));
        // Set in the order c, b, a; the count shows the three-warp limit.
        assertEquals(List.of("[Cal] Warp c set. (1/3)"), run(cal, "/is setwarp c"));
        run(cal, "/is setwarp b");
        assertEquals(List.of("[Cal] Warp a set. (3/3)"), run(cal, "/is setwarp a"));
        assertEquals(List.of("[Cal] You have all 3 of your warps set - set an existing one again to move it."), run(cal, "/is setwarp d"));
        // Names match case-insensitively: "C" moves the existing c, and the reply echoes the typed
        // name.
        assertEquals(List.of("[Cal] Warp C moved here."), run(cal, "/is setwarp C"));
        // Moves b 30 blocks east so the warp can be told apart from home.
        tp(cal, spot.method_10069(30, 0, 0));
        run(cal, "/is setwarp b");
        server.action("Cal tp 0 70 0 minecraft:overworld");
        // "B" finds b, and the reply uses the stored lowercase name.
        assertEquals(List.of("[Cal] Warping to b."), run(cal, "/is warp B"));
        assertEquals(spot.method_10263() + 30, cal.method_31477());
        run(cal, "/is home");
        assertEquals(spot, cal.method_24515());
        assertEquals(List.of("[Cal] Warp b removed."), run(cal, "/is delwarp b"));
        // After b is removed the list keeps the order the rest were set in: c, then a.
        assertEquals(List.of("[Cal] Warps 2/3:\n  c\n  a"), run(cal, "/is warp"));
        assertEquals(List.of("[Cal] No warp called 'b'."), run(cal, "/is warp b"));
        server.action("Cal tp 0 70 0 minecraft:overworld");
        // Off the island, sethome is refused.
        assertEquals(List.of("[Cal] Stand on your own island first."), run(cal, "/is sethome"));
    }

    @Test
    void infoAndHelp() {
        // Info is one multi-line message: tundra listed first as locked, plains unlocked, member
        // and ban counts last.
        class_3222 dee = islander("Dee");
        int[] slot = slot(dee);
        List<String> info = run(dee, "/is info");
        assertEquals(1, info.size());
        // The supplier prints the whole reply only if the check fails.
        assertTrue(info.get(0).startsWith("[Dee] Island " + slot[0] + "," + slot[1] + ":\n  tundra - locked\n"), info::toString);
        assertTrue(info.get(0).contains("\n  plains - unlocked\n") && info.get(0).endsWith("\n  0 member(s), 0 banned"));
        List<String> help = run(dee, "/is help");
        assertEquals("[Dee] Skyblock Commands", help.get(0));
        assertTrue(help.contains("[Dee] /is create | Create your island"));
        // A player without an island gets a pointer to create instead.
        assertEquals(List.of("[Eli] You have no island - use /is create."), run(player("Eli"), "/is info"));
    }
}
