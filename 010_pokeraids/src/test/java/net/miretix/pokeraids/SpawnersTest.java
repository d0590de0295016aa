/*
 * Drives raid spawn points end to end through chat commands sent by Host as Steve, advancing the
 * server by hand with tick counts so each timing step is checked. Host.reset runs before every
 * test, and RaidManager.get() is read directly to count standing eggs. The first test follows one
 * point through its whole cycle: added, disabled, enabled, egg laid, raid hatched, raid stopped,
 * next spawn scheduled. The second test loads a config file with a cap of one concurrent egg. It
 * then checks the cap, reloads, and tries cancelling, starting and removing points by name or
 * index.
 */
package net.miretix.pokeraids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import net.miretix.pokeraids.raid.RaidManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Raid spawn points. */
class SpawnersTest {
    @BeforeEach
    void clean() { Host.reset(); }

    @Test
    void duePointLaysAnEggThatHatchesIntoARaid() {
        // The tier list "5:2, 3,x,9:0" must come back as {5=2, 3=1}. A bare tier gets weight 1,
        // while the unparsable x and the zero-weight 9 are dropped.
        assertEquals(List.of("[Steve] Added spawn point 'Town Square' in minecraft:overworld at 0 64 0 for tiers {5=2, 3=1}"),
                Host.run("/pokeraid spawner add \"Town Square\" 5:2, 3,x,9:0"));
        assertEquals(List.of("[Steve] Spawn points (DISABLED, hatch 30 minutes):"), Host.run("/pokeraid spawner list").subList(0, 1));
        Host.run("/pokeraid pool 5 add mewtwo");
        // Spawners start disabled, so this trigger must lay nothing on the next tick.
        Host.run("/pokeraid spawner trigger 0");
        assertEquals(List.of(), Host.during(() -> Host.server.tick(1)));
        assertEquals(List.of("[Steve] Spawn points are now enabled."), Host.run("/pokeraid spawner enabled true"));
        // Once enabled, the already-triggered point lays its egg within 20 ticks without a second
        // trigger.
        List<String> seen = Host.during(() -> Host.server.tick(20));
        assertEquals("[Steve] §6§l\uD83D\uDDE1 §fA §6★★★★★ §fraid egg has appeared at §6Town Square§f! Hatches in §630 minutes§f.", seen.get(0));
        assertTrue(seen.contains("[Steve bossbar] §6§lEGG HATCHING §8| §6Town Square §8| §629:59"));
        assertEquals("[Steve]   [0] Town Square  minecraft:overworld  1 64 1  tiers=5:2,3:1  egg standing (29 minutes to hatch)",
                Host.run("/pokeraid spawner list").get(1));
        assertEquals(List.of("[Steve] Invalid duration 'soon'. Use e.g. 5m, 30s, 1h30m."), Host.run("/pokeraid spawner trigger 0 5 soon"));
        // An explicit tier and duration force an egg at once: 2s becomes the hatch time shown in
        // both messages.
        assertEquals(List.of("[Steve] §6§l\uD83D\uDDE1 §fA §6★★★★★ §fraid egg has appeared at §6Town Square§f! Hatches in §62 seconds§f.",
                "[Steve] Spawned ★★★★★ egg at Town Square, hatches in 2 seconds."), Host.run("/pokeraid spawner trigger 0 5 2s"));
        // Still one egg: the forced egg leaves the point with a single standing egg, not two.
        assertEquals(1, RaidManager.get().eggCount());
        // At 20 ticks per second, 2 seconds is 40 ticks, so 41 ticks is just past the hatch.
        assertTrue(Host.during(() -> Host.server.tick(41)).contains("[Steve] §6§l\uD83D\uDDE1 §fThe egg at §6Town Square §fhas hatched into a §6Mewtwo§f!"));
        assertTrue(Host.run("/pokeraid spawner list").get(1).endsWith("raid in progress"));
        Host.run("/pokeraid stop");
        // One tick lets the stopped raid clear before the point reports its next scheduled spawn.
        Host.server.tick(1);
        assertTrue(Host.run("/pokeraid spawner list").get(1).matches(".*next in \\d+ (minutes|hours)"));
    }

    @Test
    void capHoldsDuePointsBack() throws Exception {
        // Both tier forms are used, a plain list [1] and a weight map {"1": 1}. broadcastSpawn is
        // false, so the triggers below print no announcement.
        Files.writeString(Host.RUN.resolve("config/pokeraids.json"), "{\"pools\": {\"1\": [\"pikachu\"]}, \"spawners\": {\"enabled\": true,"
                + " \"maxConcurrent\": 1, \"broadcastSpawn\": false, \"points\": [{\"name\": \"North\", \"x\": 0, \"y\": 64, \"z\": -30,"
                + " \"tiers\": [1]}, {\"name\": \"South\", \"x\": 0, \"y\": 64, \"z\": 30, \"tiers\": {\"1\": 1}}]}}");
        Host.run("/pokeraid reload");
        Host.run("/pokeraid spawner trigger 0");
        Host.run("/pokeraid spawner trigger 1");
        // With maxConcurrent 1, only one of the two triggered points may lay an egg.
        Host.server.tick(1);
        assertEquals(1, RaidManager.get().eggCount());
        // The point held back by the cap retries a minute later.
        assertTrue(Host.run("/pokeraid spawner list").get(2).endsWith("next in 1 minute"));
        Host.run("/pokeraid reload");
        Host.server.tick(1);
        assertEquals(1, RaidManager.get().eggCount(), "a reload keeps the standing egg and lays no second one");
        assertTrue(Host.run("/pokeraid spawner list").get(1).contains("egg standing"));
        // "north" matches the point named North; a second cancel finds no egg left.
        assertEquals(List.of("[Steve] Cancelled the egg at north."), Host.run("/pokeraid spawner cancel north"));
        assertEquals(List.of("[Steve] No active egg at 'north'."), Host.run("/pokeraid spawner cancel north"));
        assertEquals(List.of("[Steve] Started a ★ Mewtwo Raid at South."), Host.run("/pokeraid start mewtwo 1 south"));
        // The raid is anchored at South, whose z in the config is 30.
        assertEquals(30.0, Host.last().anchorPos().field_1350);
        assertEquals(List.of("[Steve] No spawn point called 'east'. Known points: [North, South]"), Host.run("/pokeraid start mewtwo 1 east"));
        assertEquals(List.of("[Steve] Removed spawn point 'North'."), Host.run("/pokeraid spawner remove 0"));
        // Removing index 0 shifts South down to index 0, so index 1 no longer exists.
        assertEquals(List.of("[Steve] No spawn point with index 1"), Host.run("/pokeraid spawner remove 1"));
        assertEquals(List.of("[Steve] Could not spawn at index 4 — invalid index, world not loaded, or tier pool is empty."),
                Host.run("/pokeraid spawner trigger 4 1"));
    }
}
