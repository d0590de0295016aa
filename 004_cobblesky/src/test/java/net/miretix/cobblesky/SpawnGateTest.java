/*
 * Checks that every route by which something spawns is stopped in a locked region and left alone
 * in an open one. The routes are Cobblemon's general spawn event, fishing bobbers, Poké Snacks and
 * a plain hostile mob added to the world. The events are posted by hand and their cancel flag is
 * read right away.
 */
package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.events.fishing.BobberSpawnPokemonEvent;
import com.cobblemon.mod.common.api.events.fishing.PokeSnackSpawnPokemonEvent;
import com.cobblemon.mod.common.api.spawning.position.GroundedSpawnablePosition;
import com.cobblemon.mod.common.entity.fishing.PokeRodFishingBobberEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1569;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** Nothing spawns in a locked region. */
class SpawnGateTest {
    /**
     * A bare hostile mob type made only for this test, created straight into the island world so
     * the vanilla entity-add path can be tried.
     */
    static class Zombie extends class_1308 implements class_1569 {
        Zombie() { super(new class_1299<>("zombie"), islands()); }
    }

    /**
     * Posts a spawn event for a new Pokémon at pos and reports whether a listener cancelled it.
     */
    private static boolean spawnCancelled(class_2338 pos) {
        SpawnEvent<class_1297> spawn = new SpawnEvent<>(new PokemonEntity(islands(), new Pokemon(), CobblemonEntities.POKEMON),
                new GroundedSpawnablePosition(islands(), pos));
        CobblemonEvents.ENTITY_SPAWN.post(spawn);
        return spawn.isCanceled();
    }

    @Test
    void spawnsFishingSnacksAndMonstersAreStoppedInLockedRegions() {
        class_3222 cyd = islander("Cyd");
        class_2338 locked = inRegion(cyd, 0), open = inRegion(cyd, 4);
        assertTrue(spawnCancelled(locked));
        assertFalse(spawnCancelled(open));

        // The bobber is moved into the locked region before its pre-spawn event is posted, so the
        // gate reads the bobber's position.
        PokeRodFishingBobberEntity bobber = new PokeRodFishingBobberEntity(cyd, islands());
        bobber.method_5814(locked.method_10263(), locked.method_10264(), locked.method_10260());
        BobberSpawnPokemonEvent.Pre fishing = new BobberSpawnPokemonEvent.Pre(bobber);
        CobblemonEvents.BOBBER_SPAWN_POKEMON_PRE.post(fishing);
        assertTrue(fishing.isCanceled());
        // The snack event carries its position directly, without any entity.
        PokeSnackSpawnPokemonEvent.Pre snack = new PokeSnackSpawnPokemonEvent.Pre(islands(), locked);
        CobblemonEvents.POKE_SNACK_SPAWN_POKEMON_PRE.post(snack);
        assertTrue(snack.isCanceled());

        Zombie there = new Zombie(), here = new Zombie();
        there.method_5814(locked.method_10263(), locked.method_10264(), locked.method_10260());
        here.method_5814(open.method_10263(), open.method_10264(), open.method_10260());
        islands().method_8649(there);
        islands().method_8649(here);
        // Only the mob added inside the locked region ends up flagged, and the one in the open
        // region stays.
        assertTrue(there.method_31481());
        assertFalse(here.method_31481());
    }
}
