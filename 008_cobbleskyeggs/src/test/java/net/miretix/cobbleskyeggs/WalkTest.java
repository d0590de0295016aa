/*
 * Walks an egg given by /cseggs to its hatch, checking which moves add steps, how the settings
 * shape the hatched Pokémon, and that an egg with no valid species stays an egg. Egg.walked reads
 * the step total off the party egg that Host.egg returns.
 */
package net.miretix.cobbleskyeggs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;
import net.miretix.cobbleskyeggs.egg.Egg;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 4 and 5: steps walked with the egg in the party, and the hatch. */
class WalkTest {
    @BeforeEach
    void clean() { Host.reset(); }

    /**
     * Read before and after a hatch, so the test checks a rise of one rather than a count that
     * other tests also raise.
     */
    private static int hatched() {
        return Cobblemon.INSTANCE.getPlayerDataManager().getGenericData(Host.steve).getAdvancementData().getTotalEggsHatched();
    }

    @Test
    void onlyHorizontalWalkingWithinTheTeleportThresholdCounts() {
        Host.run("/cseggs give Steve 9");
        // The totals fix what counts: 5 for this step, nothing for the vertical teleport or the
        // 11-block jump to x 14, then 10 for the step to x 24, giving 5 and then 15.
        Host.walk(3, 4);
        Host.server.action("Steve tp 3 90 4");
        Host.server.action("tick");
        Host.walk(14, 4);
        assertEquals(5.0, Egg.walked(Host.egg()));
        Host.walk(24, 4);
        assertEquals(15.0, Egg.walked(Host.egg()));
    }

    @Test
    void ridingOrFlyingIsNotWalking() {
        Host.run("/cseggs give Steve 9");
        // A step taken with field_7479 set adds nothing; the later 5-block step from (3,4) to
        // (6,8) adds 5.
        Host.steve.method_31549().field_7479 = true;
        Host.walk(3, 4);
        Host.steve.method_31549().field_7479 = false;
        Host.walk(6, 8);
        assertEquals(5.0, Egg.walked(Host.egg()));
        // Once Steve is put on Alex through method_5804, his next 5-block step adds nothing.
        Host.steve.method_5804(Host.alex());
        Host.walk(9, 12);
        assertEquals(5.0, Egg.walked(Host.egg()));
        // Joining again gives a new Steve entity, so later tests do not start on Alex.
        Host.server.action("leave Steve");
        Host.steve = Host.server.join("Steve");
    }

    @Test
    void aWalkedEggHatchesIntoASpeciesOfItsTier() {
        int before = hatched();
        Host.run("/cseggs give Steve 9");
        Pokemon egg = Host.egg();
        // Steps of 10 blocks bring the total to 10, 20 and then 30, passing the egg's 25 steps on
        // the third.
        Host.walk(6, 8);
        Host.walk(12, 16);
        assertEquals(List.of("[Steve] Your ★ Test Egg hatched into Pikachu!"), Host.during(() -> Host.walk(18, 24)));
        Pokemon mon = Host.party(Host.steve).get(0);
        assertSame(egg, mon);
        assertEquals("Pikachu", mon.getSpecies().getName());
        assertEquals(10, mon.getLevel());
        assertNull(mon.getNickname());
        assertFalse(Egg.is(mon));
        assertTrue(mon.getForcedAspects().isEmpty());
        assertFalse(mon.getMoveSet().getMoves().isEmpty());
        for (var stat : Stats.Companion.getPERMANENT()) assertTrue(mon.getIvs().getOrDefault(stat) >= 16);
        assertEquals(before + 1, hatched());
    }

    @Test
    void theSettingsGiveTheRatesAndTheIvBand() {
        // A 30-block threshold lets the single 25-block step below count in full and hatch the egg
        // at once.
        Host.settings("{\"shinyRate\": 0, \"perfectIvRate\": 1, \"teleportThreshold\": 30}");
        Host.run("/cseggs give Steve 9");
        assertEquals(List.of("[Steve] Your ★ Test Egg hatched into Pikachu!", "[Steve] ★ It is SHINY!", "[Steve] ✦ Perfect IVs - 31 in every stat!"),
                Host.during(() -> Host.walk(0, 25)));
        Pokemon first = Host.party(Host.steve).get(0);
        assertTrue(first.getShiny());
        for (var stat : Stats.Companion.getPERMANENT()) assertEquals(31, first.getIvs().getOrDefault(stat));

        // Rates of Integer.MAX_VALUE are expected to give neither bonus, and the inverted band
        // still yields IVs from 5 to 20 that are not all 20.
        Host.settings("{\"shinyRate\": 2147483647, \"perfectIvRate\": 2147483647, \"minIv\": 20, \"maxIv\": 5, \"teleportThreshold\": 30}");
        Host.run("/cseggs give Steve 9");
        Host.walk(0, 0);
        Pokemon second = Host.party(Host.steve).get(1);
        assertFalse(second.getShiny());
        var ivs = Stats.Companion.getPERMANENT().stream().map(second.getIvs()::getOrDefault).toList();
        assertTrue(ivs.stream().allMatch(iv -> iv >= 5 && iv <= 20) && !ivs.stream().allMatch(iv -> iv == 20), ivs::toString);
    }

    @Test
    void anEggWithNoValidSpeciesStaysAnEgg() {
        Host.settings("{\"tiers\": {\"9\": {\"species\": [\"nosuchmon\"]}}}");
        Host.run("/cseggs give Steve 9");
        // These steps make 30 blocks, yet the status shows 25 of 25 and the egg unhatched, since
        // the tier's only species does not exist.
        Host.walk(0, 10);
        Host.walk(0, 20);
        Host.walk(0, 30);
        assertEquals(List.of("[Steve] Eggs carried by Steve", "[Steve]   ★ Test Egg  25 / 25 steps"), Host.run("/cseggs status"));
    }
}
