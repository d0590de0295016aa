/*
 * Tests Island Surges three ways: the ops' /surge commands, the scheduled roll that starts a surge
 * on its own, and the spawn influence a running surge adds to a player's spawner. Each test makes
 * players with the Host helpers, drives commands through console or run, and compares the chat
 * lines they return. The server and the static state in Surges are shared by all tests. So each
 * test ends any surge it started, and a test that writes surges.json deletes it and reloads so
 * later tests get the defaults again.
 */
package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnAction;
import com.cobblemon.mod.common.api.spawning.influence.SpawningInfluence;
import com.cobblemon.mod.common.api.spawning.position.GroundedSpawnablePosition;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePositionType;
import com.cobblemon.mod.common.api.spawning.spawner.PlayerSpawner;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.miretix.cobblesky.surge.Surges;
import org.junit.jupiter.api.Test;

/** Surges: the ops' commands, the rolls on the schedule, and what a surge does to spawning. */
class SurgeTest {
    /**
     * The line every member of the plot receives when a normal and grass surge starts on its
     * plains island, whether an op starts it or the schedule rolls it.
     */
    private static final String STARTED = "An Island Surge has started on the Plains Island! Normal & Grass Pokémon will have boosted spawn"
            + " rates for 15 minutes!";

    /** surges.json holds these settings (the defaults for the rest) from the next reload. */
    private static void settings(String json) throws IOException {
        // The new values only take hold through the reload that follows; writing the file alone
        // changes nothing in a running server.
        Files.writeString(RUN.resolve("config/cobblesky/surges.json"), json);
        console("/surge reload");
    }

    private static PokemonSpawnDetail detail(String species) {
        // Builds a grounded spawn detail in the "common" bucket whose properties come from the
        // species name alone, so a surge can judge the species' types when weighing it.
        return new PokemonSpawnDetail(species, "common", new SpawnablePositionType("grounded"), PokemonProperties.Companion.parse(species));
    }

    @Test
    void opsStartListAndEndSurges() {
        class_3222 vigo = islander("Vigo");
        int[] slot = slot(vigo);
        assertEquals(List.of("[Vigo] " + STARTED, "[console] Started a normal & grass Surge on the plains island."),
                console("/surge start Vigo plains"));
        // A list line starts with the plot's two slot coordinates, e.g. "plot 3,-1 plains: normal
        // & grass (".
        String line = "[console]  plot " + slot[0] + "," + slot[1] + " plains: normal & grass (";
        // Accepts 14 or 15 minutes left, so the check holds whether or not the remaining time has
        // dropped below a whole fifteen minutes; no spawning has run yet, so no picks are boosted.
        assertTrue(console("/surge list").stream().anyMatch(l -> l.startsWith(line) && l.matches(".*\\(1[45]m left, 0 spawn picks boosted\\)")));
        assertEquals(List.of("[Vigo] The Island Surge on the Plains Island has ended.", "[console] Surge ended."), console("/surge end Vigo plains"));
        // Ending the same surge a second time finds nothing running.
        assertEquals(List.of("[console] No Surge running there."), console("/surge end Vigo plains"));
        player("Wyn");
        // Wyn is online but owns no island.
        assertEquals(List.of("[console] That player has no island."), console("/surge start Wyn plains"));
        assertEquals(List.of("[console] Unknown island."), console("/surge start Vigo moon"));
        assertEquals(List.of("[console] Surge settings reloaded."), console("/surge reload"));
        // Run by a player who is not an op, the command is answered as unknown.
        assertTrue(run(vigo, "/surge list").get(0).startsWith("[Vigo] Unknown command"), "ops only");
    }

    @Test
    @SuppressWarnings("unchecked")
    void plotsWithAMemberOnlineRollOnTheSchedule() throws Exception {
        // With chance one in 1, every roll that comes due starts a surge.
        settings("{\"chanceOneIn\": 1}");
        class_3222 wilma = islander("Wilma");
        int[] slot = slot(wilma);
        server.tick(20);
        // Region 4 of the plot is still without a surge after the first ticks, because a newly
        // seen plot gets its first roll scheduled an interval ahead.
        assertNull(Surges.active(slot[0], slot[1], 4), "a plot first seen rolls one interval later");
        // Sets the plot's due time in the private NEXT_ROLL map to 0 so the roll fires on the next
        // ticks. The key packs slot x into the high 32 bits and slot y into the low 32, masked so
        // a negative y does not fill the high half; e.g. x 2, y -1 gives 0x00000002FFFFFFFF.
        Field next = Surges.class.getDeclaredField("NEXT_ROLL");
        next.setAccessible(true);
        ((Map<Long, Long>) next.get(null)).put((long) slot[0] << 32 | slot[1] & 0xFFFFFFFFL, 0L);
        // during collects the lines Wilma receives while the server ticks.
        assertEquals(List.of("[Wilma] " + STARTED), during(wilma, () -> server.tick(20)));
        // Region 0 is still locked, so the rolled surge did not land there.
        assertNull(Surges.active(slot[0], slot[1], 0), "no surge in a locked region");
        // Ends the surge and deletes the settings file, then reloads so the next tests start from
        // the defaults.
        console("/surge end Wilma plains");
        Files.delete(RUN.resolve("config/cobblesky/surges.json"));
        console("/surge reload");
    }

    @Test
    void surgesWeighTheirTypesUpAndSpeedSpawning() throws Exception {
        // The shiny odds are indexed by upgrade tier: tier 1 is 1 in 100000 and tier 2 is 1 in 1,
        // so with tier 2 every surge spawn turns shiny.
        settings("{\"shinyOneInByTier\": [100000, 1]}");
        class_3222 xan = islander("Xan");
        int[] slot = slot(xan);
        // A block in region 4, where the plains surge applies.
        class_2338 plains = inRegion(xan, 4);
        tp(xan, plains);
        PlayerSpawner spawner = PlayerExtensionsKt.getSpawner(xan);
        // Gives the plot shiny tier 2 directly, so the second entry of the odds list applies.
        state().setUpgradeTier(slot[0], slot[1], "shiny", 2);
        console("/surge start Xan plains");

        // Runs both positions through each influence of Xan's spawner. Only the position inside
        // the surge region gets the surge influence attached; the one in locked region 0 gets
        // none.
        GroundedSpawnablePosition at = new GroundedSpawnablePosition(islands(), plains);
        GroundedSpawnablePosition locked = new GroundedSpawnablePosition(islands(), inRegion(xan, 0));
        for (SpawningInfluence influence : spawner.getInfluences()) {
            influence.affectSpawnablePosition(at);
            influence.affectSpawnablePosition(locked);
        }
        assertTrue(locked.getInfluences().isEmpty());
        // The surge is taken to be the first influence attached to the plains position.
        SpawningInfluence surge = at.getInfluences().get(0);
        // Bulbasaur is grass, so its weight of 2 is tripled to 6; charmander is fire and keeps 2.
        assertEquals(List.of(6F, 2F), List.of(surge.affectWeight(detail("bulbasaur"), at, 2F), surge.affectWeight(detail("charmander"), at, 2F)));
        // Only the bulbasaur weighing counted as a boosted pick, so the list now shows 1.
        assertTrue(console("/surge list").stream().anyMatch(l -> l.matches(".*\\(1[45]m left, 1 spawn picks boosted\\)")));

        // Both entities get the same bulbasaur detail. Only the grass one turns shiny, so the
        // surge goes by the entity's own species and not by the detail.
        PokemonEntity grass = new PokemonEntity(islands(), PokemonProperties.Companion.parse("bulbasaur").create(), CobblemonEntities.POKEMON);
        PokemonEntity fire = new PokemonEntity(islands(), PokemonProperties.Companion.parse("charmander").create(), CobblemonEntities.POKEMON);
        for (PokemonEntity e : List.of(grass, fire)) {
            e.method_5814(plains.method_10263(), plains.method_10264(), plains.method_10260());
            surge.affectSpawn(new SpawnAction<>(at, detail("bulbasaur")), e);
        }
        assertEquals(List.of(true, false), List.of(grass.getPokemon().getShiny(), fire.getPokemon().getShiny()), "odds of shiny tier 2: 1 in 1");

        // While Xan stands in the surge region, a tick raises both the spawn timer multiplier and
        // the per-chunk cap to 1.5.
        server.tick(20);
        assertEquals(List.of(1.5F, 1.5F), List.of(spawner.getTickTimerMultiplier(), spawner.getMaxPokemonPerChunk()));
        // Once Xan is away from the island, the next ticks put both values back to 1.
        server.action("Xan tp 0 70 0 minecraft:overworld");
        server.tick(20);
        assertEquals(List.of(1F, 1F), List.of(spawner.getTickTimerMultiplier(), spawner.getMaxPokemonPerChunk()));
        console("/surge end Xan plains");
        Files.delete(RUN.resolve("config/cobblesky/surges.json"));
        console("/surge reload");
    }
}
