/*
 * Converts an egg that has walked far enough into a real Pokémon by changing the egg's own Pokemon
 * object in place. hatch reads the egg's tier, then that tier's config settings, and picks a
 * random species from the tier's pool. It rolls the shiny and perfect-IV chances, then sets
 * species, level, shininess, IVs and moveset, and strips the egg data. Last, it announces the
 * hatch and posts Cobblemon's post-hatch event. A missing tier, an empty pool or an unknown
 * species name each return false before anything is changed, so the egg stays intact.
 */
package net.miretix.cobbleskyeggs.egg;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_124;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5250;
import net.miretix.cobbleskyeggs.CobbleSkyEggs;
import net.miretix.cobbleskyeggs.config.EggConfig;

/**
 * Turns a fully walked egg into an actual Pokémon.
 */
public final class Hatchery {

    private Hatchery() {
    }

    /**
     * Hatch {@code egg} for {@code player}. Returns {@code true} if it became a Pokémon.
     */
    public static boolean hatch(class_3222 player, Pokemon egg) {
        // A null tier means the Pokémon carries no egg tier, so there is nothing to hatch and the
        // object is left untouched.
        EggTier tier = Egg.tierOf(egg);
        if (tier == null) {
            return false;
        }
        EggConfig.TierSettings settings = EggConfig.of(tier);
        List<String> speciesPool = settings.species();
        if (speciesPool.isEmpty()) {
            // A config with no species is a config mistake. Keep the egg rather than delete it,
            // and keep saying so for as long as the step counter insists it is ready.
            CobbleSkyEggs.LOGGER.warn("[CobbleSkyEggs] {} ready to hatch for {} but its species list is empty",
                    tier.label(), player.method_7334().getName());
            return false;
        }

        // The pick is uniform over list entries: a three-name pool draws nextInt(3) in 0..2, one
        // third each. A name listed twice is twice as likely.
        String speciesName = speciesPool.get(ThreadLocalRandom.current().nextInt(speciesPool.size()));
        Species species = PokemonSpecies.getByName(speciesName);
        // An unknown name returns false before any field is changed, so the egg survives for
        // another try.
        if (species == null) {
            CobbleSkyEggs.LOGGER.warn("[CobbleSkyEggs] species '{}' vanished from the registry", speciesName);
            return false;
        }

        // The two rolls are independent, so a hatch can be shiny, perfect, both or neither.
        boolean shiny = roll(EggConfig.shinyRate());
        boolean perfect = roll(EggConfig.perfectIvRate());

        // Species and level are set before initializeMoveset, so the moveset is built for the new
        // species at its hatch level.
        egg.setSpecies(species);
        egg.setLevel(settings.level());
        egg.setShiny(shiny);
        applyIvs(egg, perfect);

        // Wipe any nickname and the egg's aspect now that the species has changed.
        egg.setNickname(null);
        Egg.clearAspect(egg);

        egg.initializeMoveset(true);

        // The egg markers are cleared only after the Pokémon is fully built. The tier read at the
        // start is still passed to announce.
        Egg.clear(egg);

        announce(player, egg, tier, shiny, perfect);
        // The event carries the same object, already changed into the hatched Pokémon.
        CobblemonEvents.HATCH_EGG_POST.post(new HatchEggEvent.Post(player, egg));
        return true;
    }

    /**
     * Each permanent stat is drawn separately. With min 10 and max 20, nextInt(10, 21) gives a
     * value from 10 to 20 inclusive. When min >= max every stat gets min, which also stops nextInt
     * from throwing when min > max. Perfect sets every stat to 31.
     */
    private static void applyIvs(Pokemon pokemon, boolean perfect) {
        int min = EggConfig.minIv();
        int max = EggConfig.maxIv();
        for (Stat stat : Stats.Companion.getPERMANENT()) {
            int value = perfect
                    ? 31
                    : (min >= max ? min : ThreadLocalRandom.current().nextInt(min, max + 1));
            pokemon.getIvs().set(stat, value);
        }
    }

    /** A one-in-{@code oneIn} chance; a rate of 1 or less always hits. */
    private static boolean roll(int oneIn) {
        // With oneIn = 4, nextInt(4) returns 0..3 and only 0 hits, a 25% chance. The oneIn <= 1
        // short-circuit also keeps nextInt from receiving zero or a negative bound, which would
        // throw.
        return oneIn <= 1 || ThreadLocalRandom.current().nextInt(oneIn) == 0;
    }

    /** Sound, particles and chat lines for a hatch. */
    private static void announce(class_3222 player, Pokemon hatched, EggTier tier, boolean shiny, boolean perfect) {
        class_3218 level = player.method_51469();

        level.method_8396(null, player.method_24515(), class_3417.field_14902, class_3419.field_15248,
                1.0F, 1.0F);
        level.method_14199(class_2398.field_11211,
                player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 30, 0.5D, 0.5D, 0.5D, 0.0D);

        // Builds "Your <tier name> hatched into <species>!". The species name is read after
        // setSpecies, so it is the new species, coloured with the tier's formatting.
        class_5250 message = class_2561.method_43470("Your ").method_27692(class_124.field_1068)
                .method_10852(Egg.name(tier))
                .method_10852(class_2561.method_43470(" hatched into ").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(hatched.getSpecies().getName())
                        .method_27692(tier.colour()))
                .method_10852(class_2561.method_43470("!").method_27692(class_124.field_1068));
        player.method_43496(message);

        // A shiny hatch adds a second sound at pitch 1.2 and an extra chat line.
        if (shiny) {
            level.method_8396(null, player.method_24515(), class_3417.field_26980, class_3419.field_15248,
                    1.0F, 1.2F);
            player.method_43496(class_2561.method_43470("\u2605 It is SHINY!")
                    .method_27695(new class_124[]{class_124.field_1054, class_124.field_1067}));
        }

        if (perfect) {
            player.method_43496(class_2561.method_43470("\u2726 Perfect IVs - 31 in every stat!")
                    .method_27695(new class_124[]{class_124.field_1075, class_124.field_1067}));
        }

        // Each flag appends its suffix only when set: name, tier label and species, then "
        // (shiny)" and/or " (perfect IVs)", otherwise nothing.
        CobbleSkyEggs.LOGGER.info("[CobbleSkyEggs] {} hatched a {} {}{}{}",
                player.method_7334().getName(), tier.label(), hatched.getSpecies().getName(),
                shiny ? " (shiny)" : "", perfect ? " (perfect IVs)" : "");
    }
}
