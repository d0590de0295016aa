package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static net.miretix.cobblesky.TestKit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.battles.model.BattleSide;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.pokemon.ExperienceGainedPostEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;
import net.minecraft.class_3222;
import net.miretix.cobblesky.quest.QuestBridgeApi;
import org.junit.jupiter.api.Test;

/** The weekly leaderboards: points from Cobblemon's events and research, the menu, resets with rewards, reload. */
class LeaderboardTest {
    static void capture(class_3222 p) {
        CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(give(p, mon("magikarp", 0), false), p));
    }

    /** A battle won by the player over the losers (or ended by a capture). */
    static void victory(class_3222 p, BattleActor loser, boolean capture) {
        BattleActor winner = new PlayerBattleActor(p, List.of(new BattlePokemon(mon("pikachu", 0))));
        new PokemonBattle(new BattleSide(winner), new BattleSide(loser));
        CobblemonEvents.BATTLE_VICTORY.post(new BattleVictoryEvent(winner.getSide().getBattle(), List.of(winner), List.of(loser), capture));
    }

    static BattleActor wild() {
        return new PokemonBattleActor(new BattlePokemon(mon("rhyhorn", 0)));
    }

    @Test
    void boardsCountBattleXpCapturesWildWinsAndResearch() {
        server.action("/weeklies reset all");
        class_3222 lea = player("LbLea");
        class_3222 leo = player("LbLeo");
        Pokemon mon = give(lea, mon("pikachu", 0), false);
        CobblemonEvents.EXPERIENCE_GAINED_EVENT_POST.post(new ExperienceGainedPostEvent(mon, () -> true, 120));
        CobblemonEvents.EXPERIENCE_GAINED_EVENT_POST.post(new ExperienceGainedPostEvent(mon, () -> false, 50));
        capture(lea);
        capture(lea);
        capture(leo);
        victory(lea, wild(), false);
        victory(lea, wild(), true);
        victory(lea, new PlayerBattleActor(leo, List.of()), false);
        QuestBridgeApi.recordResearch(lea.method_5667(), "easy");

        assertEquals("[LbLea menu] Weekly Challenges", run(lea, "/weeklies").get(0));
        assertEquals("minecraft:player_head x1 \"#1 LbLea\" | Score: 120", slot(lea, 13));
        assertEquals("minecraft:player_head x1 \"You\" | Rank #1 of 1 | Score: 120", slot(lea, 49));
        run(lea, "click 3");
        assertEquals("minecraft:ender_pearl x1 \"Top Catcher\" | Pokémon caught. |  | Currently Viewing!", slot(lea, 3));
        assertEquals(List.of("minecraft:player_head x1 \"#1 LbLea\" | Score: 2", "minecraft:player_head x1 \"#2 LbLeo\" | Score: 1"),
                List.of(slot(lea, 13), slot(lea, 21)));
        run(lea, "click 5");
        assertEquals(List.of("minecraft:player_head x1 \"#1 LbLea\" | Score: 1", "minecraft:gray_stained_glass_pane x1 \"#2 Nobody yet\""),
                List.of(slot(lea, 13), slot(lea, 21)));
        run(lea, "click 7");
        assertEquals("minecraft:player_head x1 \"#1 LbLea\" | Score: 1", slot(lea, 13));

        assertEquals("[LbLeo menu] Weekly Challenges", run(leo, "/challenges").get(0));
        assertEquals("minecraft:player_head x1 \"You\" | Not ranked yet | Score: 0", slot(leo, 49));
    }

    @Test
    void resetPaysEachRankBroadcastsTheTopThreeAndClears() {
        server.action("/weeklies reset all");
        class_3222 lia = player("LbLia");
        class_3222 lou = player("LbLou");
        server.action("op LbLia");
        writeConfig("leaderboards.json", "{\"rewards\": {\"catcher\": {\"1\": [\"/leveladmin givexp {player} 10{rank}\", \"nosuch\"],"
                + " \"2\": [\"leveladmin givexp {player} 10{rank}\"]}}}");
        assertEquals(List.of("[LbLia] Leaderboard weights and rewards reloaded."), run(lia, "/weeklies reload"));
        capture(lia);
        capture(lia);
        capture(lou);
        List<String> heard = during(lou, () -> assertEquals(List.of("[console] Gave 101 XP to LbLia.", "[console] Gave 102 XP to LbLou.",
                "[console] Reset Top Catcher (2 player(s) had points)."), consoleSays("/weeklies reset catcher").stream()
                .filter(l -> !l.contains("<--[HERE]")).toList()));
        assertTrue(heard.containsAll(List.of("[LbLou] Weekly Challenges » Top Catcher results:", "[LbLou]  #1 LbLia (2)", "[LbLou]  #2 LbLou (1)")), heard::toString);
        run(lia, "/weeklies");
        run(lia, "click 3");
        assertEquals("minecraft:gray_stained_glass_pane x1 \"#1 Nobody yet\"", slot(lia, 13));

        assertEquals(List.of("[LbLia] Unknown board. Use xp, catcher, battler, researcher or all."), run(lia, "/weeklies reset bogus"));
        assertTrue(run(lou, "/weeklies reset all").get(0).endsWith("weeklies <--[HERE]"), "ops only");
        writeConfig("leaderboards.json", "{}");
        run(lia, "/weeklies reload");
    }
}
