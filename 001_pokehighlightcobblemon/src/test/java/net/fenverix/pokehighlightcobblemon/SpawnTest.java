/*
 * Posts POKEMON_ENTITY_SPAWN the way Cobblemon does and inspects the Pokémon the listener leaves
 * behind. RulesTest uses the same helpers. spawn builds a position of the requested kind at a
 * fixed block, wraps a new Pokémon in an entity and posts the event. highlight creates and starts
 * an event on its first use, then adds a species. The tests check the species swap, regional form,
 * type and shininess.
 */
package net.fenverix.pokehighlightcobblemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.spawning.position.GroundedSpawnablePosition;
import com.cobblemon.mod.common.api.spawning.position.LavafloorSpawnablePosition;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;
import com.cobblemon.mod.common.api.spawning.position.SurfaceSpawnablePosition;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A wild spawn, posted as Cobblemon posts it, is turned into the highlighted species of its slot. */
class SpawnTest {
    @BeforeEach
    void clean() { Host.reset(); }

    /** Posts the spawn of a wild Pokémon at a kind of position; returns the Pokémon as the event left it. */
    static Pokemon spawn(String properties, String slot) {
        class_3218 world = Host.server.server().method_30002();
        class_2338 pos = new class_2338(10, 64, 10);
        // "water" maps to a surface position and "lava" to a lava-floor position; anything else,
        // "land" included, maps to a grounded position.
        SpawnablePosition where = switch (slot) {
            case "water" -> new SurfaceSpawnablePosition(world, pos);
            case "lava" -> new LavafloorSpawnablePosition(world, pos);
            default -> new GroundedSpawnablePosition(world, pos);
        };
        PokemonEntity entity = new PokemonEntity(world, PokemonProperties.parse(properties).create(), CobblemonEntities.POKEMON);
        CobblemonEvents.POKEMON_ENTITY_SPAWN.post(new SpawnEvent<>(entity, where));
        // The Pokémon is read from the entity after posting, so any change the listener made is
        // seen.
        return entity.getPokemon();
    }

    static void highlight(String event, String species, int shinyOneIn, String share) {
        // Only a new event is created and started; a later call with the same name only adds
        // another species.
        if (EventManager.find(event) == null) {
            Host.run("/pokehighlight event create " + event + " noDate");
            Host.run("/pokehighlight event " + event + " start");
        }
        Host.run("/pokehighlight event " + event + " add " + species + " " + shinyOneIn + " " + share);
    }

    @Test
    void aLandSpawnBecomesTheRegionalFormAndShiny() {
        // A shiny value of 1 means 1/1 and a share of 100/100 always hits, so the outcome is
        // fixed.
        highlight("Frost", "vulpix_alolan", 1, "100/100");
        Pokemon mon = spawn("pikachu shiny=no", "land");
        // The species id stays "vulpix"; the Alolan form shows in the aspects and in the ice
        // primary type.
        assertEquals("vulpix", mon.getSpecies().getResourceIdentifier().method_12832());
        assertTrue(mon.getAspects().contains("alolan"));
        assertEquals("ice", mon.getPrimaryType().getName());
        assertTrue(mon.getShiny());
    }

    @Test
    void withoutAHitTheMatchingEntryStillMakesItShiny() {
        // A share of 0/1 never swaps the species, but pikachu spawning as itself still gets the
        // entry's 1/1 shiny. Eevee has no entry and stays as it spawned.
        highlight("Sparks", "pikachu", 1, "0/1");
        assertTrue(spawn("pikachu shiny=no", "land").getShiny());
        assertFalse(spawn("eevee shiny=no", "land").getShiny());
    }
}
