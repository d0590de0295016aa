/*
 * Runs island admin commands as a player and from the console against the shared test server and
 * checks the replies and world state. One test covers permission gating, unlocking and locking a
 * region with its fireworks, unknown names and reload. The other covers deleting an island with
 * confirmation, what the deletion wipes, and the creation cooldown after two deletions.
 */
package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.class_1671;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.miretix.cobblesky.island.IslandGrid;
import org.junit.jupiter.api.Test;

/** Unlocking and locking regions, reload, deleting islands and the repeat-delete cooldown. */
class AdminTest {
    @Test
    void unlockAndLockRegions() {
        class_3222 nia = islander("Nia");
        int[] slot = slot(nia);
        // Before the player is made an operator, the command is not even known to them.
        assertTrue(run(nia, "/is unlock jungle").get(0).startsWith("[Nia] Unknown command"), "needs permission level 2");
        server.action("op Nia");
        // The region name is matched regardless of case: "JUNGLE" unlocks Jungle.
        assertEquals(List.of("[Nia] Island region Jungle has been unlocked!"), run(nia, "/is unlock JUNGLE"));
        assertTrue(state().isRegionUnlocked(slot[0], slot[1], 8));
        // The fireworks appear after one tick and are looked for in a box grown 11 blocks around
        // the player.
        server.tick(1);
        assertFalse(islands().method_18467(class_1671.class, new class_238(nia.method_24515()).method_1014(11)).isEmpty(),
                "fireworks around Nia");
        assertEquals(List.of("[Nia] Island region Jungle has been re-locked."), run(nia, "/is lock jungle"));
        assertFalse(state().isRegionUnlocked(slot[0], slot[1], 8));
        assertEquals(List.of("[Nia] Unknown island 'moon'."), run(nia, "/is unlock moon"));
        assertEquals(List.of("[Nia] Config and messages reloaded."), run(nia, "/is reload"));
        // The operator status is removed again because the server is shared with other tests.
        server.server().method_3760().setOp(nia.method_7334(), 0);
    }

    @Test
    void deleteWipesThePlotAndTwoDeletesInADayLockCreation() {
        class_3222 ola = islander("Ola");
        class_3222 pip = player("Pip");
        run(ola, "/is add Pip");
        run(pip, "/is accept Ola");
        int[] slot = slot(ola);
        class_2338 seed = IslandGrid.seedOrigin(slot[0], slot[1], 4);
        // The first /is delete only asks for confirmation; nothing is removed until "confirm"
        // follows.
        assertEquals(List.of("[Ola] This deletes your island and everything on it, permanently. Type /is delete confirm to go ahead."),
                run(ola, "/is delete"));
        assertEquals(List.of("[Ola] Island deleted. Use /is create for a new one."), run(ola, "/is delete confirm"));
        // Deleting clears the blocks: the spot at y 90 above the seed origin is air, and the biome
        // there is reset to the_void.
        assertTrue(islands().method_8320(new class_2338(seed.method_10263(), 90, seed.method_10260())).method_26215());
        assertEquals("minecraft:the_void", islands().method_23753(seed).method_55840());
        assertNull(state().slotOf(ola.method_5667()));
        // Members of the deleted island are released from its team.
        assertTrue(state().teamsOf(pip.method_5667()).isEmpty(), "members released");
        assertEquals(server.server().method_30002(), ola.method_51469());

        run(ola, "/is create");
        assertEquals(List.of("[console] Deleted Ola's island."), console("/is forcedelete Ola"));
        // Two deletions in a day, the player's own and the forced one, lock creation; the reply
        // gives 5 or 6 hours left.
        assertTrue(run(ola, "/is create").get(0).matches("\\[Ola] You deleted an island recently\\. You can create a new one in [56]h\\."));
        assertEquals(List.of("[console] Reset Ola's island cooldown."), console("/is resetcooldown Ola"));
        // Resetting a second time reports that no cooldown is left.
        assertEquals(List.of("[console] Ola has no island cooldown."), console("/is resetcooldown Ola"));
        run(ola, "/is create");
        assertNotNull(slot(ola));
    }
}
