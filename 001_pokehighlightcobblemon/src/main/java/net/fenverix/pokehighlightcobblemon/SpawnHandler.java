package net.fenverix.pokehighlightcobblemon;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Listens to CobblemonEvents.POKEMON_ENTITY_SPAWN. A spawn may be turned into a highlighted species
 * according to the spawn chances, and the highlighted entry's shiny chance
 * (HighlightEntry.shinyChanceOneIn) is rolled on top of it.
 */
public final class SpawnHandler {

    public static void register() {
        CobblemonEvents.POKEMON_ENTITY_SPAWN.subscribe(event -> {
            try {
                handle(event);
            } catch (Throwable t) {
                PokeHighlightCobblemon.LOGGER.error("[PokeHighlightCobblemon] spawn handler error", t);
            }
        });
    }

    // Per spawn, walk the effective pool with a weighted cumulative spawn-chance roll. The landed species must be
    // valid for the slot's environment (water slot -> water mon, lava -> lava, else land); if the spawned Pokémon
    // already matches it, only shiny is applied. Otherwise it is converted via the species properties and the
    // gender re-rolled, then shiny applied.
    private static void handle(SpawnEvent<PokemonEntity> event) {
        Object ent = event.getEntity();
        if (!(ent instanceof PokemonEntity pokemonEntity)) return;
        Pokemon pokemon = pokemonEntity.getPokemon();
        if (pokemon == null) return;

        // The slot type is inferred from the spawn position's class name. If there is no position
        // the name is empty, which counts as a land slot.
        String posName = event.getSpawnablePosition() == null ? "" : event.getSpawnablePosition().getClass().getSimpleName().toLowerCase(Locale.ROOT);
        boolean waterSlot = posName.contains("surface") || posName.contains("submerged") || posName.contains("seafloor") || posName.contains("fishing");
        boolean lavaSlot = posName.contains("lavafloor");
        boolean landSlot = !waterSlot && !lavaSlot;

        List<HighlightEntry> highlights = EventManager.effectiveHighlights();

        // Weighted pick: roll [0,1) against the cumulative spawn shares; first entry whose band contains the roll wins.
        float roll = ThreadLocalRandom.current().nextFloat();
        float cumulative = 0f;
        for (HighlightEntry entry : highlights) {
            SpeciesEnv.Env env = SpeciesEnv.get(entry.species);
            if (env == null || env.species == null) continue;
            boolean envOk = waterSlot ? env.water : (lavaSlot ? env.lava : env.land);
            if (!envOk) continue;
            // The bands add up only over entries that fit the slot, so a share of 100% in total
            // means every fitting spawn converts.
            cumulative += entry.spawnChance();
            if (roll < cumulative) {
                if (!env.matches(pokemon)) {
                    env.properties().apply(pokemon);
                    // The form is updated both before and after the gender work, so gender checks
                    // read the new species' form and any gender-based form is then applied.
                    pokemon.updateForm();
                    pokemon.checkGender();   // fix up gender for the new species before re-rolling it
                    rerollGender(pokemon);
                    pokemon.updateForm();
                }
                applyShiny(pokemon, entry);
                return;
            }
        }

        // Fallback: nothing landed -> apply the shiny chance of the most specific entry matching this mon.
        HighlightEntry best = null;
        int bestSpecificity = -1;
        for (HighlightEntry entry : highlights) {
            SpeciesEnv.Env env = SpeciesEnv.get(entry.species);
            if (env == null || !env.matches(pokemon)) continue;
            int specificity = env.specificity();
            if (specificity > bestSpecificity) {
                best = entry;
                bestSpecificity = specificity;
            }
        }
        if (best != null) {
            applyShiny(pokemon, best);
        }
    }

    // Re-roll gender by the current form's male ratio; genderless and single-gender forms are left alone.
    private static void rerollGender(Pokemon pokemon) {
        float maleRatio = pokemon.getForm().getMaleRatio();
        // A ratio outside 0 to 1 marks a genderless form, and exactly 0 or 1 means a single
        // gender, so no re-roll is needed.
        if (maleRatio < 0 || maleRatio > 1 || maleRatio == 0 || maleRatio == 1) return;
        pokemon.setGender(ThreadLocalRandom.current().nextFloat() < maleRatio ? Gender.MALE : Gender.FEMALE);
    }

    // Forced shiny chance: with probability 1/shinyChanceOneIn force shiny; 0 or less disables it.
    private static void applyShiny(Pokemon pokemon, HighlightEntry entry) {
        if (entry.shinyChanceOneIn <= 0) return;
        // With 4096, the chance is 1/4096 per spawn. This only ever sets shiny, and never clears a
        // shiny that was already rolled.
        if (ThreadLocalRandom.current().nextFloat() < 1.0f / entry.shinyChanceOneIn) {
            pokemon.setShiny(true);
        }
    }

    private SpawnHandler() {
    }
}
