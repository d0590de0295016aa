/*
 * Tests raid eggs through the egg, pool and reload commands, checking the chat replies, the item
 * the egg displays and the raid it hatches. shown() reads the item of a display entity near Steve,
 * so edits can be seen on the egg itself. Hatch times are given and echoed in the forms
 * Sizes.parseDuration reads and Sizes.formatDuration writes.
 */
package net.miretix.pokeraids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import net.minecraft.class_1799;
import net.minecraft.class_8113;
import net.minecraft.class_9280;
import net.minecraft.class_9334;
import net.miretix.pokeraids.raid.RaidManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Raid eggs placed, edited and hatched. */
class EggsTest {
    @BeforeEach
    void clean() { Host.reset(); }

    private static class_1799 shown() {
        // Takes the first class_8113.class_8122 entity in Steve's bounding box grown by 8, so with
        // several eggs that close it reads whichever the lookup lists first.
        var display = Host.steve.method_51469().method_18467(class_8113.class_8122.class, Host.steve.method_5829().method_1014(8)).get(0);
        return display.method_32318(0).method_32327();
    }

    @Test
    void eggIsEditedAndHatchesIntoARaidOfItsPool() {
        // 1d1h1m1s parses to 86400 + 3600 + 60 + 1 = 90061 seconds and formats back to the same
        // text; size 3 is the default.
        assertEquals(List.of("[Steve] Created a ★★★★★ egg (size 3, hatches in 1d1h1m1s) and selected it.",
                "[Steve] Tier 5 pool is empty - add species with /pokeraid pool 5 add <pokemon>."),
                Host.run("/pokeraid egg create 5 1d1h1m1s ~ ~ ~3"));
        // A tier 5 egg displays raid_egg_gold, the part after the namespace colon.
        assertEquals("raid_egg_gold", shown().toString().split(":")[1]);
        assertEquals(List.of("[Steve] Selected a ★★★★★ egg  (size 3, hatch 1d1h1m1s, boss size 3)."), Host.run("/pokeraid egg select"));
        assertEquals(List.of("[Steve] Egg size set to 5/5."), Host.run("/pokeraid egg size 5"));
        assertEquals(List.of("[Steve] Egg tier set to Mega."), Host.run("/pokeraid egg tier 20"));
        // After the size and tier edits the displayed stack's class_9334.field_49637 component
        // equals class_9280(2).
        assertEquals(new class_9280(2), shown().method_57824(class_9334.field_49637));
        assertEquals(List.of("[Steve] Hatch time remaining: 1d1h1m1s."), Host.run("/pokeraid egg hatchTime get"));
        // 2s parses to 2 seconds, so the egg hatches within the 40 ticks below.
        assertEquals(List.of("[Steve] Hatch time set to 2s."), Host.run("/pokeraid egg hatchTime 2s"));
        assertEquals(List.of("[Steve] Boss hatch size set to 5/5."), Host.run("/pokeraid egg hatchSize 5"));
        // The egg is now tier 20, so it hatches from that pool and its Mewtwo is named Mega
        // Mewtwo.
        Host.run("/pokeraid pool 20 add mewtwo");
        Host.server.tick(40);
        assertEquals(0, RaidManager.get().eggCount());
        assertEquals("Mega Mewtwo", Host.last().speciesName);
        // Hatch size 5 gives Sizes.bossScale 0.25 + 0.25 × 5 = 1.5.
        assertEquals(1.5F, Host.last().bossScale());
    }

    @Test
    void eggCommandsRefuseBadInputAndRemoveEggs() {
        // 'soon' fails the duration pattern and '0s' parses to 0, and both are refused with the
        // same line.
        assertEquals(List.of("[Steve] Invalid time 'soon'. Use e.g. 1d1h1m1s, 5m, 30s."), Host.run("/pokeraid egg create 1 soon ~ ~ ~"));
        assertEquals(List.of("[Steve] Invalid time '0s'. Use e.g. 1d1h1m1s, 5m, 30s."), Host.run("/pokeraid egg create 1 0s ~ ~ ~"));
        // select looks within 24 blocks, remove within 16, and size needs a selected egg.
        assertEquals(List.of("[Steve] No egg within 24 blocks."), Host.run("/pokeraid egg select"));
        assertEquals(List.of("[Steve] No egg selected. Stand near an egg and run /pokeraid egg select."), Host.run("/pokeraid egg size 2"));
        assertEquals(List.of("[Steve] No egg within 16 blocks."), Host.run("/pokeraid egg remove"));
        // Of eggs at 20, 2 and 4 blocks, remove takes the nearest at 2; select still finds one
        // within 24, and clear removes the 2 left.
        Host.run("/pokeraid egg create 1 5m ~ ~ ~20");
        Host.run("/pokeraid egg create 1 5m ~ ~ ~2");
        Host.run("/pokeraid egg create 1 5m ~ ~ ~4");
        assertEquals(List.of("[Steve] Removed the nearest egg."), Host.run("/pokeraid egg remove"));
        assertEquals("[Steve] Selected a ★ egg  (size 3, hatch 5m, boss size 3).", Host.run("/pokeraid egg select").get(0));
        assertEquals(List.of("[Steve] Removed 2 egg(s)."), Host.run("/pokeraid egg clear"));
    }

    @Test
    void hatchPicksByWeightAndAnEmptyPoolLeavesNothing() throws Exception {
        // An egg whose tier 3 pool is empty hatches after 21 ticks into nothing, leaving no egg
        // and no raid.
        Host.run("/pokeraid egg create 3 1s ~ ~ ~2");
        Host.server.tick(21);
        assertEquals(0, RaidManager.get().eggCount() + RaidManager.get().count());
        // After reload Charizard weighs 1000000 against Pikachu's 1, so Pikachu has about a one in
        // a million chance of hatching.
        Files.writeString(Host.RUN.resolve("config/pokeraids.json"),
                "{\"pools\": {\"3\": [{\"species\": \"pikachu\", \"weight\": 1}, {\"species\": \"charizard\", \"weight\": 1000000}]}}");
        Host.run("/pokeraid reload");
        Host.run("/pokeraid egg create 3 1s ~ ~ ~2");
        Host.server.tick(21);
        assertEquals("Charizard", Host.last().speciesName);
        // The written weight is still in the file after reload and the hatch.
        assertTrue(Host.config("pokeraids.json").contains("\"weight\": 1000000"));
    }
}
