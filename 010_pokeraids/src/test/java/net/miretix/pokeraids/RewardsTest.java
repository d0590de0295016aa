/*
 * Builds tier loot tables with /pokeraid reward, then lists, previews and trims them. It checks
 * how a tier with no entries of its own falls back to a lower tier. Species extras are added,
 * switched to replace the tier table, and removed. The last test registers a Mega Stone item when
 * it is absent and wins a tier 20 Gyarados raid to see the stone paid out with the rewards.
 * Host.reset sets 3 rolls per win and a rare weight of 14 before each test.
 */
package net.miretix.pokeraids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.miretix.pokeraids.raid.RaidPass;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The reward tables, and a mega raid's Mega Stone. */
class RewardsTest {
    @BeforeEach
    void clean() { Host.reset(); }

    @Test
    void tierTablesAreEditedInheritedAndRolled() {
        // 1-3 is a count range, and the quoted id is kept as given.
        assertEquals(List.of("[Steve] Tier 3 COMMON: minecraft:diamond x1-3"), Host.run("/pokeraid reward add 3 common \"minecraft:diamond\" 1-3"));
        // Band names are case-insensitive, and a bare id resolves to cobblemon:potion.
        assertEquals(List.of("[Steve] Tier 3 RARE: cobblemon:potion x2"), Host.run("/pokeraid reward add 3 RARE potion 2"));
        assertEquals(List.of("[Steve] Band must be one of [common, uncommon, rare, epic, legendary]"), Host.run("/pokeraid reward add 3 mythic potion 2"));
        assertEquals(List.of("[Steve] 'minecraft:nope' is not a real item id."), Host.run("/pokeraid reward add 3 common \"minecraft:nope\" 1"));
        // Tier 5 has no table, so tier 3's is shown. Shares count only bands with entries: common
        // 50 and rare 14 make 64, so 50/64 is 78.1% and 14/64 is 21.9%, while uncommon's 35 is not
        // counted.
        assertEquals(List.of("[Steve] Tier 5 loot set (3 rolls per win):", "[Steve]   (inherited from a lower tier)",
                "[Steve]   COMMON  weight 50 = 78.1% of rolls", "[Steve]     [0] minecraft:diamond x1-3",
                "[Steve]   RARE  weight 14 = 21.9% of rolls", "[Steve]     [0] cobblemon:potion x2"), Host.run("/pokeraid reward list 5"));
        // Tier 1 is the lowest, so there is nothing below it to inherit.
        assertEquals(List.of("[Steve] Tier 1 loot set (3 rolls per win):", "[Steve]   no loot set (and no lower tier to inherit from)"),
                Host.run("/pokeraid reward list 1"));
        // The reply prints all five band weights after the change.
        assertEquals(List.of("[Steve] Band weights: {common=50, uncommon=35, rare=0, epic=1, legendary=0}"), Host.run("/pokeraid reward weight rare 0"));
        List<String> preview = Host.run("/pokeraid reward preview 5 40");
        // With rare at weight 0 and only common and rare entries in the inherited table, all 40
        // rolls land on common; the diamond total depends on the 1-3 rolls, so only its form is
        // checked.
        assertEquals(List.of("[Steve] 40 rolls on tier 5:", "[Steve]   common      40  100.0%"), preview.subList(0, 2));
        assertTrue(preview.get(2).matches("\\[Steve]     minecraft:diamond total x\\d+"));
        assertEquals(List.of("[Steve] Raids now pay out 2 reward(s) per win."), Host.run("/pokeraid reward count 2"));
        assertEquals(List.of("[Steve] Removed cobblemon:potion from tier 3 rare."), Host.run("/pokeraid reward remove 3 rare 0"));
        // Indexes count per tier and band, so once the only rare entry is gone, index 0 no longer
        // exists.
        assertEquals(List.of("[Steve] Tier 3 rare has no entry with index 0"), Host.run("/pokeraid reward remove 3 rare 0"));
        Host.run("/pokeraid reward add 5 epic potion 1");
        Host.run("/pokeraid reward remove 5 epic 0");
        // Once its one entry is removed, tier 5 counts as having no table and inherits again.
        assertEquals("[Steve]   (inherited from a lower tier)", Host.run("/pokeraid reward list 5").get(1), "an emptied tier inherits again");
        assertTrue(Host.config("pokeraids.json").contains("\"count\": 2"));
        assertEquals(List.of("[Steve] Tier 1 has no loot set."), Host.run("/pokeraid reward preview 1 5"));
    }

    @Test
    void speciesExtrasStackOrReplaceTheTierTable() {
        // Chance 50 is shown as 50.0%, and by default the extra stacks with the tier table.
        assertEquals(List.of("[Steve] mewtwo: minecraft:diamond x1 at 50.0% (stacks with the tier table)"),
                Host.run("/pokeraid reward species add mewtwo \"minecraft:diamond\" 1 50"));
        assertEquals(List.of("[Steve] mewtwo now replaces its tier table."), Host.run("/pokeraid reward species replaceTier mewtwo true"));
        // The list comes back as a single chat line with an embedded newline.
        assertEquals(List.of("[Steve] mewtwo rewards: (replaces the tier set)\n  [0] minecraft:diamond x1  50.0%"),
                Host.run("/pokeraid reward species list mewtwo"));
        assertTrue(Host.config("pokeraids.json").contains("\"mewtwo\": {\n        \"replaceTier\": true,"));
        assertEquals(List.of("[Steve] Removed minecraft:diamond from mewtwo."), Host.run("/pokeraid reward species remove mewtwo 0"));
        // After the removal the reply runs "rewards:" straight into the text with no space.
        assertEquals(List.of("[Steve] mewtwo rewards:no species-specific rewards"), Host.run("/pokeraid reward species list mewtwo"));
    }

    @Test
    void aMegaRaidAlsoPaysTheBosssMegaStone() {
        class_2960 stone = class_2960.method_60655("mega_showdown", "gyaradosite");
        // Registers the gyaradosite item only when the item registry lacks it, so the stone reward
        // has an item to give.
        if (!class_7923.field_41178.method_10250(stone)) class_2378.method_10230(class_7923.field_41178, stone, new class_1792(new class_1792.class_1793()));
        Host.fight("gyarados", 20);
        Host.defeat();
        // In the first 50 ticks after the win only the rewards header arrives; the stone line
        // comes in the next 2 ticks.
        assertEquals(List.of("[Steve] §6§lRAID REWARDS"), Host.during(() -> Host.server.tick(50)));
        assertTrue(Host.during(() -> Host.server.tick(2)).contains("[Steve] §6§lLEGENDARY §rx1 Gyaradosite"));
        // RaidPass.count counts any item, here the stone.
        assertEquals(1, RaidPass.count(Host.steve, class_7923.field_41178.method_10223(stone)));
    }
}
