/*
 * Exercises the quest bridge from outside: QuestBridgeApi through reflection, the way other mods
 * reach it, its team and deletion listeners, and the static callbacks on QuestBridgeHooks fed by
 * posted Cobblemon events. The listeners and callbacks are static state shared by every test, so
 * each test sets them and, where it clears them, clears them at its end. Values are gathered into
 * lists and compared in one assert, so a single failure shows every answer at once. Players
 * missing an island, or offline, must get neutral defaults and not exceptions.
 */
package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static net.miretix.cobblesky.TestKit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.apricorn.Apricorn;
import com.cobblemon.mod.common.api.berry.Berry;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.berry.BerryHarvestEvent;
import com.cobblemon.mod.common.api.events.farming.ApricornHarvestEvent;
import com.cobblemon.mod.common.api.events.fishing.BobberSpawnPokemonEvent;
import com.cobblemon.mod.common.api.events.pokemon.EvolutionCompleteEvent;
import com.cobblemon.mod.common.api.events.pokemon.FossilRevivedEvent;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.LevelUpEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.ReleasePokemonEvent;
import com.cobblemon.mod.common.api.events.trade.TradeEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnAction;
import com.cobblemon.mod.common.api.spawning.position.FishingSpawnablePosition;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePositionType;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.entity.fishing.PokeRodFishingBobberEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.miretix.cobblesky.quest.QuestBridgeApi;
import net.miretix.cobblesky.quest.QuestBridgeHooks;
import org.junit.jupiter.api.Test;

/** The quest bridge: the public API as other mods call it, its listeners, and Cobblemon's events turned into the hooks. */
class QuestBridgeTest {
    /** A public static method of a CobbleSky class, called by reflection as 009 and 010 call it. */
    static Object call(String owner, String name, Object... args) {
        // Loads the class by name under the net.miretix.cobblesky package, so owner is a
        // sub-package path such as "quest.QuestBridgeApi".
        try {
            for (Method m : Class.forName("net.miretix.cobblesky." + owner).getMethods()) {
                // Picks the first public method whose name and argument count match, and invokes
                // it statically. Overloads with the same arity are not told apart by argument
                // type.
                if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(null, args);
            }
        } catch (ReflectiveOperationException e) {
            // Covers a missing class, an access failure or an exception thrown inside the invoked
            // method, and turns each into a test failure.
            throw new AssertionError(e);
        }
        // Reached only when no method matched both the name and the argument count.
        throw new AssertionError("no " + name);
    }

    static Object api(String name, Object... args) { return call("quest.QuestBridgeApi", name, args); }

    @Test
    void apiAnswersFromTheLiveIslandPartyDexAndTop() {
        class_3222 quinn = islander("QbQuinn");
        UUID q = quinn.method_5667();
        int[] plot = slot(quinn);
        // plotOf is "x,z" from the player's slot. teamOf lists the owner alone, unlockedCount is 1
        // (the starting region) and memberCount is 0, since the owner is not counted.
        assertEquals(List.of(true, plot[0] + "," + plot[1], List.of(q), 1, 0, "plains", true, true), List.of(api("hasIsland", q),
                api("plotOf", q), api("teamOf", q), api("unlockedCount", q), api("memberCount", q), api("currentRegion", q),
                api("onOwnIsland", q), api("isMemberHere", q)));
        // Region names match regardless of case ("Plains" is accepted). A locked region and a name
        // that is no region both answer false.
        assertEquals(List.of(true, false, false), List.of(api("isRegionUnlocked", q, "Plains"), api("isRegionUnlocked", q, "jungle"),
                api("isRegionUnlocked", q, "moon")));
        // Unlocking jungle raises the count to 2, locking "JUNGLE" brings it back to 1, and
        // unlocking an unknown region fails.
        assertEquals(List.of(true, 2, true, 1, false), List.of(api("unlock", q, "jungle"), api("unlockedCount", q),
                api("lock", q, "JUNGLE"), api("unlockedCount", q), api("unlock", q, "moon")));
        server.action("QbQuinn tp 0 70 0 minecraft:overworld");
        // Outside the island world the player has no current region (empty string), and neither
        // location check holds.
        assertEquals(List.of("", false, false), List.of(api("currentRegion", q), api("onOwnIsland", q), api("isMemberHere", q)));
        assertEquals(true, api("teleportHome", q));
        // teleportHome moves the player back into the island world, which is why the player's
        // world equals islands() afterwards.
        assertEquals(islands(), quinn.method_51469());

        // This Bulbasaur only joins the party and fires no capture event, so it adds no XP and no
        // dex entry. Yet dexCount below is 2, so the dex reads the party.
        give(quinn, mon("bulbasaur level=20", 0), false);
        CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(give(quinn, mon("charmander level=5 shiny", 0), false), quinn));
        // The partyContains arguments are species, type and minimum level, with "" or 0 for "any".
        // Level 21 fails against a level 20 Bulbasaur. A Charmander is not Grass, so that check is
        // false.
        assertEquals(List.of(2, true, true, false, false, 2, PokemonSpecies.INSTANCE.count()), List.of(api("partySize", q),
                api("partyContains", q, "Bulbasaur", "", 20), api("partyContains", q, "", "FIRE", 0), api("partyContains", q, "", "", 21),
                api("partyContains", q, "charmander", "grass", 0), api("dexCount", q), api("dexTotal")));
        // A capture gives 10 XP, 25 more for a new species and 100 for a shiny.
        assertEquals(List.of(135, 1, 1, 1, 1, 0), List.of(api("xpOf", q), api("levelOf", q), api("speciesCaught", q), api("lifetimeStat", q, "Catches"),
                api("lifetimeStat", q, "shiny_catches"), api("lifetimeStat", q, "bogus")));
        // Both record calls report success for an island player.
        assertEquals(List.of(true, true), List.of(api("recordQuests", q, 3, 1), api("recordResearch", q, "easy")));

        run(quinn, "/is top");
        // The island top menu's slot 49 must show exactly the rank, bracket size, bracket name and
        // points that the API returns.
        assertTrue(slot(quinn, 49).contains("Rank #" + api("topRank", q) + " of " + api("topBracketSize", q) + " "
                + api("topBracket", q) + " | Total: " + api("topPoints", q) + " points"), slot(quinn, 49));
        assertEquals("Solo Islands", api("topBracket", q));
        // The regions come in a fixed order, as one comma-joined string.
        assertEquals("tundra,forest,swamp,savanna,plains,desert,badlands,hills,jungle", api("regionNames"));
        assertFalse(((String) api("regionColour", "Jungle")).isEmpty());

        UUID nobody = player("QbNia").method_5667();
        // A player with no island gets false, an empty string, an empty team or zero from every
        // call. Unlocking and teleporting home both fail.
        assertEquals(List.of(false, "", List.of(), 0, false, false, 0, 0, ""), List.of(api("hasIsland", nobody), api("plotOf", nobody),
                api("teamOf", nobody), api("memberCount", nobody), api("unlock", nobody, "plains"), api("teleportHome", nobody),
                api("topRank", nobody), api("topPoints", nobody), api("topBracket", nobody)));
        UUID offline = UUID.randomUUID();
        // A random UUID belongs to no online player, so party, dex, stat and region lookups fall
        // back to 0, false or "".
        assertEquals(List.of(0, false, 0, 0, ""), List.of(api("partySize", offline), api("partyContains", offline, "", "", 0),
                api("dexCount", offline), api("lifetimeStat", offline, "catches"), api("currentRegion", offline)));
    }

    @Test
    void listenersHearTeamsAndDeletionsAndTheirFaultsStayOut() {
        List<String> heard = new ArrayList<>();
        QuestBridgeApi.setTeamJoinedListener((joiner, owner) -> heard.add("joined " + name(joiner) + " " + name(owner)));
        QuestBridgeApi.setTeamLeftListener(id -> heard.add("left " + name(id)));
        QuestBridgeApi.setIslandDeletedListener(id -> {
            heard.add("deleted " + name(id));
            // This listener throws after recording. The test then expects the deletion to finish
            // anyway, so a listener's exception must not abort the island command.
            throw new IllegalStateException("a quest mod's fault");
        });
        class_3222 rex = islander("QbRex");
        class_3222 ray = player("QbRay");
        run(rex, "/is add QbRay");
        run(ray, "/is accept QbRex");
        // The joined player reports one member, and teamOf gives the owner first and then the new
        // member.
        assertEquals(List.of(1, List.of(rex.method_5667(), ray.method_5667())),
                List.of(api("memberCount", ray.method_5667()), api("teamOf", ray.method_5667())));
        run(ray, "/is leave");
        run(rex, "/is delete");
        run(rex, "/is delete confirm");
        // Each listener fires once, in the order of the commands: accept, leave, then the
        // confirmed delete.
        assertEquals(List.of("joined QbRay QbRex", "left QbRay", "deleted QbRex"), heard);
        assertEquals(false, api("hasIsland", rex.method_5667()));
        // The listeners are static, so they are reset here and cannot leak into later tests.
        QuestBridgeApi.setTeamJoinedListener(null);
        QuestBridgeApi.setTeamLeftListener(null);
        QuestBridgeApi.setIslandDeletedListener(null);
    }

    static String name(UUID id) {
        // Looks the UUID up among online players only, so the callbacks below must name players
        // who are still connected.
        return server.server().method_3760().method_14602(id).method_7334().getName();
    }

    @Test
    void cobblemonEventsAndRaidResultsReachTheQuestHooks() {
        List<String> got = new ArrayList<>();
        QuestBridgeHooks.captureCallback = (p, species, a, b, shiny, level) -> got.add(name(p) + " caught " + species + " " + a + "/" + b + " " + shiny + " " + level);
        QuestBridgeHooks.battleVictoryCallback = (p, wild, pvp) -> got.add(name(p) + " won wild=" + wild + " pvp=" + pvp);
        QuestBridgeHooks.evolveCallback = (p, species) -> got.add(name(p) + " evolved " + species);
        QuestBridgeHooks.levelUpCallback = (p, species, from, to) -> got.add(name(p) + " levelled " + species + " " + from + ">" + to);
        QuestBridgeHooks.apricornCallback = (p, colour) -> got.add(name(p) + " picked " + colour);
        QuestBridgeHooks.berryCallback = (p, berry, n) -> got.add(name(p) + " picked " + n + " " + berry);
        QuestBridgeHooks.hatchCallback = (p, species) -> got.add(name(p) + " hatched " + species);
        QuestBridgeHooks.fossilCallback = (p, species) -> got.add(name(p) + " revived " + species);
        QuestBridgeHooks.releaseCallback = (p, species) -> got.add(name(p) + " released " + species);
        QuestBridgeHooks.tradeCallback = (p, gave, took) -> got.add(name(p) + " gave " + gave + " for " + took);
        QuestBridgeHooks.fishCallback = (p, species, bucket) -> got.add(name(p) + " fished " + species + " " + bucket);
        QuestBridgeHooks.raidWinCallback = (p, tier, species, exclusive) -> got.add(name(p) + " raided " + tier + " " + species + " " + exclusive);
        // Like the deletion listener above, this callback throws after recording, to show that
        // hook faults do not reach the caller.
        QuestBridgeHooks.raidThrowCallback = (p, species, quality, caught) -> {
            got.add(name(p) + " threw " + quality + " at " + species + " " + caught);
            throw new IllegalStateException("a quest mod's fault");
        };
        class_3222 sam = player("QbSam");
        class_3222 sid = player("QbSid");
        Pokemon ivysaur = give(sam, mon("ivysaur level=16", 0), false);
        CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(give(sam, mon("bulbasaur level=7 shiny", 0), false), sam));
        // The evolution posted is the first of Bulbasaur's evolutions, applied to the Ivysaur
        // object. The callback reports the Pokémon's species, "ivysaur".
        CobblemonEvents.EVOLUTION_COMPLETE.post(new EvolutionCompleteEvent(ivysaur, PokemonSpecies.getByName("bulbasaur").getEvolutions().iterator().next()));
        CobblemonEvents.LEVEL_UP_EVENT.post(new LevelUpEvent(ivysaur, 16, 17));
        CobblemonEvents.APRICORN_HARVESTED.post(new ApricornHarvestEvent(sam, Apricorn.RED));
        // Two Oran Berry stacks in the harvest are reported as "picked 2 oran".
        CobblemonEvents.BERRY_HARVEST.post(new BerryHarvestEvent(new Berry(class_2960.method_60655("cobblemon", "oran_berry")), sam,
                new ArrayList<>(List.of(new class_1799(class_1802.field_8634), new class_1799(class_1802.field_8634)))));
        CobblemonEvents.HATCH_EGG_POST.post(new HatchEggEvent.Post(sam, give(sam, mon("eevee", 0), false)));
        CobblemonEvents.FOSSIL_REVIVED.post(new FossilRevivedEvent(mon("slugma", 0), sam));
        // A revival with no player produces no callback entry, and the expected list holds only
        // one "revived".
        CobblemonEvents.FOSSIL_REVIVED.post(new FossilRevivedEvent(mon("slugma", 0), null));
        CobblemonEvents.POKEMON_RELEASED_EVENT_POST.post(new ReleasePokemonEvent.Post(sam, mon("rhyhorn", 0)));
        // A single trade reports to both sides: Sam gave Pikachu for Eevee, and Sid the reverse.
        CobblemonEvents.TRADE_EVENT_POST.post(new TradeEvent.Post(() -> sam.method_5667(), mon("pikachu", 0), () -> sid.method_5667(), mon("eevee", 0)));
        LeaderboardTest.victory(sam, LeaderboardTest.wild(), false);
        LeaderboardTest.victory(sam, new PlayerBattleActor(sid, List.of()), false);
        // This third victory, passed true, has no entry in the expected list. Only the wild and
        // the player-versus-player wins are reported.
        LeaderboardTest.victory(sam, LeaderboardTest.wild(), true);
        PokemonEntity fished = new PokemonEntity(sam.method_51469(), mon("magikarp", 0), CobblemonEntities.POKEMON);
        CobblemonEvents.BOBBER_SPAWN_POKEMON_POST.post(new BobberSpawnPokemonEvent.Post(new PokeRodFishingBobberEntity(sam, sam.method_51469()),
                new SpawnAction<>(new FishingSpawnablePosition(sam.method_51469(), sam.method_24515()), new PokemonSpawnDetail("magikarp", "uncommon",
                        new SpawnablePositionType("fishing"), PokemonProperties.parse("magikarp"))), fished));
        // PokeRaids calls these by reflection.
        call("quest.QuestBridgeHooks", "fireRaidWin", sam.method_5667(), 5, "mewtwo", true);
        // A raid win with a null player is dropped and gives no entry.
        call("quest.QuestBridgeHooks", "fireRaidWin", null, 5, "mewtwo", true);
        // The throw callback raises an exception, yet this call returns normally, because the hook
        // keeps the fault to itself.
        call("quest.QuestBridgeHooks", "fireRaidThrow", sam.method_5667(), "mewtwo", "great", false);

        // The capture line gives the types as "grass/poison" from the a and b arguments. The
        // entries follow the order of the posts above, each trade side included.
        assertEquals(List.of("QbSam caught bulbasaur grass/poison true 7", "QbSam evolved ivysaur", "QbSam levelled ivysaur 16>17", "QbSam picked red",
                "QbSam picked 2 oran", "QbSam hatched eevee", "QbSam revived slugma", "QbSam released rhyhorn", "QbSam gave pikachu for eevee",
                "QbSid gave eevee for pikachu", "QbSam won wild=true pvp=false", "QbSam won wild=false pvp=true", "QbSam fished magikarp uncommon",
                "QbSam raided 5 mewtwo true", "QbSam threw great at mewtwo false"), got);
    }
}
