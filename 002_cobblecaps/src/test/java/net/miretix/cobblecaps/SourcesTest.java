/*
 * Checks the cap sources set in config/cobblecaps/sources.json. Fishing odds are read again by
 * /caps reload, while chest loot is built only when the server starts. fish posts
 * BOBBER_SPAWN_POKEMON_POST for a Magikarp caught on Steve's Poké Rod and returns every line
 * printed meanwhile. After each test the bundled default sources file is written back and
 * reloaded.
 */
package net.miretix.cobblecaps;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.fishing.BobberSpawnPokemonEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnAction;
import com.cobblemon.mod.common.api.spawning.position.FishingSpawnablePosition;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePositionType;
import com.cobblemon.mod.common.entity.fishing.PokeRodFishingBobberEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import java.io.IOException;
import java.util.List;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_7924;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 7 and 8: caps fished up and found in chests, by the odds of sources.json. */
class SourcesTest {
    @BeforeEach
    void clean() { Host.reset(); }

    @AfterEach
    void defaults() throws IOException {
        // The defaults come from the bundled resource, so what an earlier test wrote to disk never
        // carries over.
        Host.write("sources.json", new String(SourcesTest.class.getResourceAsStream("/cobblecaps/default_sources.json").readAllBytes()));
        Host.run("/caps reload");
    }

    /** Steve's Poké Rod reels in a Magikarp: what Steve is told. */
    static List<String> fish() {
        class_3218 world = Host.steve.method_51469();
        var pokemon = PokemonProperties.parse("magikarp").create();
        // The event carries the bobber, a spawn action at a fixed fishing position with a Magikarp
        // spawn detail, and the entity that was reeled in.
        var action = new SpawnAction<>(new FishingSpawnablePosition(world, new class_2338(0, 62, 0)),
                new PokemonSpawnDetail("magikarp", "common", new SpawnablePositionType("fishing"), PokemonProperties.parse("magikarp")));
        var event = new BobberSpawnPokemonEvent.Post(new PokeRodFishingBobberEntity(Host.steve, world), action,
                new PokemonEntity(world, pokemon, CobblemonEntities.POKEMON));
        return Host.during(() -> CobblemonEvents.BOBBER_SPAWN_POKEMON_POST.post(event));
    }

    @Test
    void fishingBringsACapByTheOdds() {
        // With silver at 0 and golden at 1 the catch is always golden, so the result does not
        // depend on chance.
        Host.write("sources.json", "{\"fishing\": {\"silver\": 0, \"golden\": 1}}");
        Host.run("/caps reload");
        assertEquals(List.of("[Steve] You fished up a Golden Bottle Cap!"), fish());
        Host.write("sources.json", "{\"fishing\": {\"silver\": 1, \"golden\": 0}}");
        Host.run("/caps reload");
        assertEquals(List.of("[Steve] You fished up a Silver Bottle Cap!"), fish());
        // Each catch goes into the next free slot: golden first, then silver.
        assertEquals("[1 cobblecaps:golden_bottle_cap, 1 cobblecaps:silver_bottle_cap]",
                List.of(Host.steve.method_31548().method_5438(0), Host.steve.method_31548().method_5438(1)).toString());
        // "enabled": false turns fishing off even with silver at 1, so nothing is printed.
        Host.write("sources.json", "{\"fishing\": {\"enabled\": false, \"silver\": 1}}");
        Host.run("/caps reload");
        assertEquals(List.of(), fish());
    }

    @Test
    void listedChestsGetACapPoolAfterARestart() {
        // Only simple_dungeon is listed, with silver at 1.
        Host.write("sources.json", "{\"structure_loot\": {\"chests\": {\"minecraft:chests/simple_dungeon\": {\"silver\": 1}}}}");
        Host.run("/caps reload");
        // Reload is not enough here: chest tables are built at start, so the server is restarted.
        Host.restart();
        var tables = Host.server.server().method_58576();
        var random = class_5819.method_43047();
        // Rolling the listed table gives one silver cap, while the unlisted desert pyramid table
        // gives nothing.
        assertEquals("[1 cobblecaps:silver_bottle_cap]", tables.method_58295(
                class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/simple_dungeon"))).roll(random).toString());
        assertEquals("[]", tables.method_58295(
                class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/desert_pyramid"))).roll(random).toString());
    }
}
