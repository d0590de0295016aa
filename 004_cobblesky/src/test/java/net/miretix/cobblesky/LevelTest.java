/*
 * Level tests post Cobblemon's capture, battle, berry and hatch events for one player and check
 * the actionbar XP line each gives. They then read the total through "/level" and drive the admin
 * commands from the console. The asserted totals put level 2 at 202 XP, level 3 at 606 and level 5
 * at 2020.
 */
package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.berry.Berry;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.BattleSide;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.berry.BerryHarvestEvent;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** Trainer XP from Cobblemon's events, level-ups, and the level commands. */
class LevelTest {
    /**
     * Builds a bare Pokémon with only species and shininess set, enough for the events below.
     */
    private static Pokemon pokemon(String species, boolean shiny) {
        Pokemon p = new Pokemon();
        p.setSpecies(PokemonSpecies.getByName(species));
        p.setShiny(shiny);
        return p;
    }

    @Test
    void capturesBattlesHarvestsAndHatchesGiveXp() {
        class_3222 zoe = player("Zoe");
        // The first eevee gives 35, a second plain one 10, and a shiny one 110.
        assertEquals(List.of("[Zoe actionbar] +35 XP"), during(zoe, () -> CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(pokemon("eevee", false), zoe))));
        assertEquals(List.of("[Zoe actionbar] +10 XP"), during(zoe, () -> CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(pokemon("eevee", false), zoe))));
        assertEquals(List.of("[Zoe actionbar] +110 XP"), during(zoe, () -> CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(pokemon("eevee", true), zoe))));

        PlayerBattleActor trainer = new PlayerBattleActor(zoe, List.of(new BattlePokemon(pokemon("pikachu", false))));
        PokemonBattleActor wild = new PokemonBattleActor(new BattlePokemon(pokemon("magikarp", false)));
        PokemonBattle battle = new PokemonBattle(new BattleSide(trainer), new BattleSide(wild));
        // Beating a wild Pokémon gives 5; a victory ended by capture gives nothing more.
        assertEquals(List.of("[Zoe actionbar] +5 XP"), during(zoe, () -> CobblemonEvents.BATTLE_VICTORY.post(new BattleVictoryEvent(battle, List.of(trainer), List.of(wild), false))));
        assertEquals(List.of(), during(zoe, () -> CobblemonEvents.BATTLE_VICTORY.post(new BattleVictoryEvent(battle, List.of(trainer), List.of(wild), true))));
        assertEquals(List.of("[Zoe actionbar] +1 XP"), during(zoe, () -> CobblemonEvents.BERRY_HARVEST.post(
                new BerryHarvestEvent(new Berry(class_2960.method_60655("cobblemon", "oran_berry")), zoe, new ArrayList<>()))));
        Pokemon hatched = pokemon("pikachu", false);
        // Put in the party before the hatch event is posted.
        Cobblemon.INSTANCE.getStorage().getParty(zoe).add(hatched);
        assertEquals(List.of("[Zoe actionbar] +20 XP"),
                during(zoe, () -> CobblemonEvents.HATCH_EGG_POST.post(new HatchEggEvent.Post(zoe, hatched))));
        // 35 + 10 + 110 + 5 + 1 + 20 = 181 XP, still short of the 202 for level 2.
        assertEquals(List.of("[Zoe] You are level 1 | 181/202 XP toward level 2."), run(zoe, "/level"));
    }

    @Test
    void levelCommands() {
        class_3222 abi = player("Abi");
        // A player with no XP: 0 of 202.
        assertEquals(List.of("[Ben] Abi is level 1 | 0/202 XP toward level 2."), run(player("Ben"), "/levels Abi"));
        // Not an op, so the admin command is unknown to him.
        assertTrue(run(abi, "/leveladmin givexp Abi 5").get(0).startsWith("[Abi] Unknown command"));
        // 250 passes 202, so one level-up, and the feedback reaches both player and console.
        assertEquals(List.of("[Abi actionbar] +250 XP", "[Abi] LEVEL UP! You are now level 2.", "[console] Gave 250 XP to Abi."),
                console("/leveladmin givexp Abi 250"));
        // Level 5 sets XP to 2020; dropping 2 levels gives level 3 at 606.
        assertEquals(List.of("[Abi] LEVEL UP! You are now level 5.", "[console] Abi is now level 5. (2020 XP)"), console("/leveladmin setlevel Abi 5"));
        assertEquals(List.of("[console] Abi dropped to level 3. (606 XP)"), console("/leveladmin removelevel Abi 2"));
        // 606 - 100 = 506, below 606 but at least 202, so level 2.
        assertEquals(List.of("[console] Took 100 XP from Abi - now 506 XP, level 2."), console("/leveladmin takexp Abi 100"));
        // 1000000 XP is past the cap, so level 100.
        assertEquals(List.of("[Abi] LEVEL UP! You are now level 100.", "[console] Abi set to 1000000 XP - level 100."), console("/leveladmin setxp Abi 1000000"));
        assertEquals(List.of("[console] Abi is level 100 | Level cap reached."), console("/leveladmin check Abi"));
        // From the console "/level" has no player to report on.
        assertEquals(List.of("[console] Players only."), console("/level"));
    }
}
