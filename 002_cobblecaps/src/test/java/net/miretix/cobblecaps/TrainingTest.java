/*
 * Drives the training tracks through the events the game posts (faints, victories, hatches,
 * captures, scans, harvests, block breaks) and through player movement on the test server, then
 * reads progress back through Track.read. Each test first lowers one or two IVs of a Pokémon and
 * starts its training, so only those stats get a track. Anything the player is told is gathered by
 * Host.during and compared whole, message by message. Host.reset before every test keeps progress
 * from leaking between tests. The last test restarts the host and reads the /caps menu to check
 * that progress is stored.
 */
package net.miretix.cobblecaps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.apricorn.Apricorn;
import com.cobblemon.mod.common.api.battles.model.BattleSide;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.berry.Berry;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.berry.BerryHarvestEvent;
import com.cobblemon.mod.common.api.events.farming.ApricornHarvestEvent;
import com.cobblemon.mod.common.api.events.pokedex.scanning.PokedexEntityData;
import com.cobblemon.mod.common.api.events.pokedex.scanning.PokemonScannedEvent;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.miretix.cobblecaps.training.Track;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each kind of task earns credit from its trigger; progress survives a restart. */
class TrainingTest {
    /**
     * Host holds the server and every player's state for all tests, so it is reset before each
     * one; without this a trainee could start with progress left over from an earlier test.
     */
    @BeforeEach
    void clean() { Host.reset(); }

    /** Steve's Pikachu (level 50) in golden training: every IV 31 but the given stats at the given IVs. */
    static Pokemon trainee(Stats stat, int iv, Stats other, int otherIv) {
        // With every IV at 31, only the stats lowered next are below the maximum, so only they get
        // a track; a maxed stat has none, as the last-rung test shows.
        Pokemon p = Host.mon("pikachu level=50", 31);
        p.getIvs().set(stat, iv);
        // In the single-stat form other equals stat, so this line writes the same IV a second time
        // and only one stat is lowered.
        p.getIvs().set(other, otherIv);
        // Training starts only after both IVs are set, so it starts from the lowered values.
        Host.train(0);
        return p;
    }

    /**
     * Passes the stat twice, so exactly one IV is lowered and every other stat stays at 31.
     */
    static Pokemon trainee(Stats stat, int iv) { return trainee(stat, iv, stat, iv); }

    /** The progress of the stat's track on its current objective. */
    static int progress(Pokemon p, Stats stat) {
        // orElseThrow fails the test if the stat has no track, for example once it has been maxed
        // or if it was never lowered.
        Track t = Track.read(p).stream().filter(tr -> tr.stat.stat == stat).findFirst().orElseThrow();
        // Reads progress on the current task of the current rung, so right after a rung clears it
        // reads the new rung's first task and returns 0.
        return t.progress(t.currentTask(t.currentRung(p)));
    }

    /**
     * Builds a Pokémon from a properties string that belongs to no player, for use as an opponent,
     * a catch or a scan.
     */
    static Pokemon wild(String properties) { return PokemonProperties.parse(properties).create(); }

    static BattleSide steveWith(Pokemon trainee, boolean sentOut) {
        // The sentOut flag records whether the trainee took part; a faint with the trainee not
        // sent out earns no credit.
        BattlePokemon mine = new BattlePokemon(trainee);
        mine.setSentOut(sentOut);
        return new BattleSide(new PlayerBattleActor(Host.steve, List.of(mine)));
    }

    /** The opponent faints in a battle against Steve's trainee: what Steve is told. */
    static List<String> faint(Pokemon trainee, String opponent, boolean sentOut) {
        // The fainting Pokémon is the wild one on the opposing side, so each call counts as one
        // defeat for the trainee's side.
        BattlePokemon wild = new BattlePokemon(wild(opponent));
        PokemonBattle battle = new PokemonBattle(steveWith(trainee, sentOut), new BattleSide(new PokemonBattleActor(wild)));
        // Host.during returns what Steve is told while the event is handled; an empty list means
        // nothing was completed.
        return Host.during(() -> CobblemonEvents.BATTLE_FAINTED.post(new BattleFaintedEvent(battle, wild)));
    }

    /** Steve wins against the loser's side, the trainee having faced a Pokémon. */
    static void win(Pokemon trainee, BattleActor loser, boolean capture) {
        BattleSide steve = steveWith(trainee, true);
        // The loser's lead is added to the trainee's faced opponents, so the trainee counts as
        // having fought in the battle; the capture flag is passed on to the event unchanged.
        steve.getActors().get(0).getPokemonList().get(0).getFacedOpponents().add(loser.getPokemonList().get(0));
        PokemonBattle battle = new PokemonBattle(steve, new BattleSide(loser));
        CobblemonEvents.BATTLE_VICTORY.post(new BattleVictoryEvent(battle, steve.getActors(), List.of(loser), capture));
    }

    @Test
    void defeatsGivingTheStatsEvsClearTheRungAndRaiseTheIv() {
        Pokemon p = trainee(Stats.SPECIAL_ATTACK, 0);
        // A Pikachu defeat does not count toward the Sp. Atk task, so nothing is reported.
        assertEquals(List.of(), faint(p, "pikachu", true));
        // This Ivysaur faints while the trainee is not sent out, so it is not counted either.
        assertEquals(List.of(), faint(p, "ivysaur", false));
        faint(p, "ivysaur", true);
        faint(p, "bulbasaur", true);
        // This is the third counted defeat, after the Ivysaur and the Bulbasaur, which meets the
        // three-defeat task and raises Sp. Atk from 0 to 3.
        assertEquals(List.of("[Steve] Completed Pikachu's Sp. Atk objective! IV rose to 3.", "[Steve] View /caps for your next objective."),
                faint(p, "venusaur", true));
        assertEquals(3, p.getIvs().getEffectiveBattleIV(Stats.SPECIAL_ATTACK));
        // The next rung starts fresh, so progress is back to 0.
        assertEquals(0, progress(p, Stats.SPECIAL_ATTACK));
    }

    @Test
    void defeatsCountOnlyAtTheLevelAndTypeAsked() {
        Pokemon p = trainee(Stats.HP, 9, Stats.DEFENCE, 12);
        // A level-14 Vaporeon does not count toward HP and a level-20 Pikachu counts toward
        // neither task.
        faint(p, "vaporeon level=14", true);
        faint(p, "pikachu level=20", true);
        assertEquals(0, progress(p, Stats.HP));
        assertEquals(0, progress(p, Stats.DEFENCE));
        // A level-15 Vaporeon counts toward HP where the level-14 one did not; the Rhyhorn counts
        // toward Defence.
        faint(p, "vaporeon level=15", true);
        faint(p, "rhyhorn", true);
        assertEquals(1, progress(p, Stats.HP));
        assertEquals(1, progress(p, Stats.DEFENCE));
    }

    @Test
    void theLastRungMaxesTheStatAndEndsTheTrack() {
        Pokemon p = trainee(Stats.HP, 27);
        // Starting from HP 27, 19 defeats of a level-40 Slaking leave the rung unfinished and the
        // twentieth completes it.
        for (int i = 0; i < 19; i++) faint(p, "slaking level=40", true);
        // On the last rung the message says the stat is maxed and no longer points to /caps.
        assertEquals(List.of("[Steve] Completed Pikachu's HP objective! IV stat maxed!"), faint(p, "slaking level=40", true));
        assertEquals(31, p.getIvs().getEffectiveBattleIV(Stats.HP));
        // HP was the only stat below 31, so once it is maxed the Pokémon has no tracks left.
        assertEquals(List.of(), Track.read(p));
    }

    @Test
    void winsCountUnlessCapturedOrAgainstPlayersAndTasksGoInOrder() {
        Pokemon p = trainee(Stats.ATTACK, 6, Stats.HP, 12);
        // A win that ends in a capture earns nothing.
        win(p, new PokemonBattleActor(new BattlePokemon(wild("eevee"))), true);
        class_3222 alex = Host.server.join("Alex");
        // A win against another player's actor earns nothing either; the second player then leaves
        // so they do not stay on the server.
        win(p, new PlayerBattleActor(alex, List.of(new BattlePokemon(wild("eevee")))), false);
        Host.server.action("leave Alex");
        assertEquals(0, progress(p, Stats.ATTACK));
        // Only this win, against a wild Pokémon with no capture, counts toward Attack.
        win(p, new PokemonBattleActor(new BattlePokemon(wild("eevee"))), false);
        assertEquals(1, progress(p, Stats.ATTACK));
        // The win does not count toward HP because HP's first task is not a win task; tasks are
        // worked through in order.
        assertEquals(0, progress(p, Stats.HP));
        // Hatching an egg completes HP's first task, and the player is told the second task, three
        // wins.
        assertEquals(List.of("[Steve] Pikachu [Golden HP] next objective: Win 3 battles (objective 2 of 2)"),
                Host.during(() -> CobblemonEvents.HATCH_EGG_POST.post(new HatchEggEvent.Post(Host.steve, wild("eevee")))));
        win(p, new PokemonBattleActor(new BattlePokemon(wild("eevee"))), false);
        // With HP now on its win task, the same kind of win counts there too.
        assertEquals(1, progress(p, Stats.HP));
    }

    @Test
    void catchesAndScansOfWildPokemon() {
        Pokemon p = trainee(Stats.HP, 3, Stats.SPECIAL_ATTACK, 12);
        // Capturing the trainee itself does not count; only the wild Eevee catch after it adds one
        // to HP.
        CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(p, Host.steve));
        CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(wild("eevee"), Host.steve));
        assertEquals(1, progress(p, Stats.HP));
        // Four scans are posted, one of them the trainee itself; only two of them count toward Sp.
        // Atk.
        for (Pokemon scanned : List.of(wild("eevee"), wild("eevee"), p, wild("pikachu"))) {
            var entity = new PokemonEntity(Host.steve.method_37908(), scanned, CobblemonEntities.POKEMON);
            CobblemonEvents.POKEMON_SCANNED.post(new PokemonScannedEvent(Host.steve, new PokedexEntityData(scanned), entity));
        }
        assertEquals(2, progress(p, Stats.SPECIAL_ATTACK));
    }

    @Test
    void harvestsCountTheirDrops() {
        Pokemon p = trainee(Stats.HP, 6, Stats.SPECIAL_DEFENCE, 3);
        var drops = new ArrayList<>(List.of(new class_1799(class_1802.field_8287, 10), new class_1799(class_1802.field_8287, 6)));
        // One berry harvest with drop stacks of 10 and 6 is enough to finish the HP rung, raising
        // HP from 6 to 9.
        assertEquals(List.of("[Steve] Completed Pikachu's HP objective! IV rose to 9.", "[Steve] View /caps for your next objective."),
                Host.during(() -> CobblemonEvents.BERRY_HARVEST.post(new BerryHarvestEvent(new Berry(class_2960.method_60655("cobblemon", "oran_berry")), Host.steve, drops))));
        // An apricorn harvest adds one to the Sp. Def task.
        CobblemonEvents.APRICORN_HARVESTED.post(new ApricornHarvestEvent(Host.steve, Apricorn.RED));
        assertEquals(1, progress(p, Stats.SPECIAL_DEFENCE));
    }

    @Test
    void minedBlocksCountByTheirTag() {
        Pokemon p = trainee(Stats.ATTACK, 3, Stats.DEFENCE, 3);
        // Three different blocks are broken; Attack and Defence each gain exactly one from them.
        for (String block : List.of("stone", "iron_ore", "dirt")) {
            var state = class_7923.field_41175.method_10223(class_2960.method_60656(block)).method_9564();
            PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(Host.steve.method_37908(), Host.steve, new class_2338(0, 60, 0), state, null);
        }
        assertEquals(1, progress(p, Stats.ATTACK));
        assertEquals(1, progress(p, Stats.DEFENCE));
    }

    @Test
    void travelCountsWholeBlocksAndTwiceOnTheTraineesBack() {
        class_3222 alex = Host.server.join("Alex");
        Pokemon p = PokemonProperties.parse("pikachu").create();
        // Speed at 3 and every other IV at 31 means only a Speed track opens.
        for (Stats s : Stats.values()) p.getIvs().set(s, s == Stats.SPEED ? 3 : 31);
        Cobblemon.INSTANCE.getStorage().getParty(alex).add(p);
        // Training here is started in game by using the golden bottle cap on party slot 0, not
        // through Host.train, and the player is put at x = 0 first.
        for (String action : List.of("hold cobblecaps:golden_bottle_cap", "use", "click 0", "tp 0 64 0")) Host.server.action("Alex " + action);
        // One tick at the starting point comes before any movement is made.
        Host.server.tick(1);
        // The steps add up to 3.5 blocks before the jump to 53.5; whole blocks give 3, and the
        // 50-block jump adds nothing.
        for (double x : new double[] {0.5, 1, 1.5, 2.5, 3.5, 53.5}) {
            Host.server.action("Alex tp " + x + " 64 0");
            Host.server.tick(1);
        }
        assertEquals(3, progress(p, Stats.SPEED));
        // The player now rides the trainee's own entity.
        alex.method_5804(new PokemonEntity(alex.method_37908(), p, CobblemonEntities.POKEMON));
        // A 4-block move while riding counts twice, 8 blocks, so progress goes from 3 to 11.
        Host.server.action("Alex tp 53.5 64 4");
        Host.server.tick(1);
        assertEquals(11, progress(p, Stats.SPEED));
        Host.server.action("leave Alex");
    }

    @Test
    void progressSurvivesARestart() {
        Pokemon p = trainee(Stats.SPECIAL_ATTACK, 0);
        // One counted defeat leaves the first Sp. Atk rung at 1 of 3 before the restart.
        faint(p, "bulbasaur", true);
        Host.restart();
        List<String> menu = Host.run("/caps");
        assertEquals("[Steve menu] Progress for Pikachu", menu.get(0));
        // Menu lines are joined with " | "; the line at index 14 shows the saved 1 / 3 after the
        // restart.
        assertTrue(menu.get(14).endsWith("Defeat 3 Pokémon that give Sp. |   Atk EVs |  | Progress: | » 1 / 3"), menu.get(14));
    }
}
