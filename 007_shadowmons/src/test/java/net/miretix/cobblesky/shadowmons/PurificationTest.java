/*
 * Drives Steve through purification with text actions on the server and compares the printed
 * lines. It covers holding each item, opening the crystal's menu, choosing a slot, and the effect
 * on aspects, IVs and the held stack. Each test starts from an empty party, and the last test
 * posts experience events directly to check the purified bonus.
 */
package net.miretix.cobblesky.shadowmons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.ExperienceGainedPreEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;
import net.minecraft.class_1268;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 1 to 3: the items, purifying a Shadow Pokémon chosen from the party, and the experience of purified ones. */
class PurificationTest {
    @BeforeEach
    void clean() { Host.clearParty(); }

    /**
     * Runs one action as Steve and returns only the lines printed while it ran.
     */
    static List<String> act(String action) { return Host.during(() -> Host.server.action("Steve " + action)); }

    @Test
    void theItemsAreRegisteredWithTheirStackSizesAndTooltips() {
        // The crystal is looked up by id in the item registry and expects 16, while the fragment,
        // reached through Purification, expects 64.
        assertEquals(16, class_7923.field_41178.method_10223(class_2960.method_60655("cobblesky_shadowmons", "purification_crystal")).method_7882());
        assertEquals(64, Purification.INSTANCE.getFRAGMENT().method_7882());
        assertEquals(List.of("[server] Steve holds cobblesky_shadowmons:purification_crystal x1 \"Purification Crystal\" | A crystal of pure light."
                + " | Use it and choose a Shadow Pokémon of your party | to purify it: its IVs rise."),
                act("hold cobblesky_shadowmons:purification_crystal"));
        assertEquals(List.of("[server] Steve holds cobblesky_shadowmons:purification_fragment x1 \"Purification Fragment\""
                + " | A splinter of a Purification Crystal. | It still glows faintly."), act("hold cobblesky_shadowmons:purification_fragment"));
    }

    @Test
    void aChosenShadowPokemonIsPurifiedItsIVsRaisedAndOneCrystalUsed() {
        Host.pokemon("pikachu", true);
        Pokemon eevee = Host.pokemon("eevee shadow=true hp_iv=25 attack_iv=0 defence_iv=5 special_attack_iv=10 special_defence_iv=19 speed_iv=31", true);
        int[] before = java.util.Arrays.stream(Stats.values()).mapToInt(s -> eevee.getIvs().getOrDefault(s)).toArray();
        // Two crystals are held so that using one leaves a count of 1 to check at the end.
        act("hold cobblesky_shadowmons:purification_crystal 2");
        // Only the Shadow Pokémon can be chosen: it stands in its party slot.
        assertEquals(List.of("[Steve menu] Purification Crystal", "  slot 1: minecraft:player_head x1 \"Eevee\""), act("use"));
        // Pikachu's party slot 0 is empty in the menu, so clicking it prints nothing and keeps the
        // menu open; Eevee sits in slot 1, its party slot.
        assertEquals(List.of(), act("click 0"));
        assertEquals(List.of("[Steve menu closed] Purification Crystal", "[Steve] ✦ Eevee was purified!"), act("click 1"));
        assertTrue(eevee.getAspects().contains("purified") && !eevee.getAspects().contains("shadow"));
        int i = 0;
        for (Stat stat : Stats.values()) {
            int now = eevee.getIvs().getOrDefault(stat), was = before[i++];
            // Each IV must rise by 12 to 24, capped at 31: attack from 0 lands in 12..24, special
            // defence from 19 lands at exactly 31, and speed already at 31 stays 31.
            assertTrue(now >= Math.min(31, was + 12) && now <= Math.min(31, was + 24), stat + ": " + was + " -> " + now);
        }
        // The held stack drops from 2 to 1, so exactly one crystal is used.
        assertEquals(1, Host.steve.method_5998(class_1268.field_5808).method_7947());
    }

    @Test
    void aPokemonNoLongerShadowWhenChosenIsRefusedAndNothingUsed() {
        Pokemon eevee = Host.pokemon("eevee shadow=true", true);
        act("hold cobblesky_shadowmons:purification_crystal 2");
        act("use");
        // The flag is cleared after the menu opens but before the click, so the shadow check is
        // made again at click time.
        PokemonProperties.parse("shadow=false").apply(eevee);
        // The refusal is the second line the click prints.
        assertEquals("[Steve] Only a Shadow Pokémon can be purified!", act("click 0").get(1));
        assertFalse(Shadowmons.isPurified(eevee));
        // Both crystals remain: a refused purification uses nothing.
        assertEquals(2, Host.steve.method_5998(class_1268.field_5808).method_7947());
    }

    static int gain(Pokemon pokemon, int experience) {
        // Posts a pre-gain event through Cobblemon's event bus and returns the amount as the
        // listeners left it.
        ExperienceGainedPreEvent event = new ExperienceGainedPreEvent(pokemon, () -> true, experience);
        CobblemonEvents.EXPERIENCE_GAINED_EVENT_PRE.post(event);
        return event.getExperience();
    }

    @Test
    void purifiedPokemonGainAQuarterMoreExperienceRoundedUp() {
        Pokemon purified = Host.pokemon("eevee purified=true", false);
        // A quarter more, rounded up: 3 × 1.25 = 3.75 gives 4, 1 × 1.25 = 1.25 gives 2, and 0
        // stays 0.
        assertEquals(4, gain(purified, 3));
        assertEquals(2, gain(purified, 1));
        assertEquals(0, gain(purified, 0));
        // A Shadow Pokémon that is not purified gets no bonus, so 3 stays 3.
        assertEquals(3, gain(Host.pokemon("eevee shadow=true", false), 3));
    }
}
