package net.miretix.cobbleskyeggs.egg;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_5250;
import net.miretix.cobbleskyeggs.CobbleSkyEggs;
import net.miretix.cobbleskyeggs.config.EggConfig;

/**
 * The egg's state, held entirely in the Pokemon's persistent data.
 */
public final class Egg {

    /**
     * Prefix of the forced aspect that marks a Pokemon as an egg; the tier id
     * is appended to it.
     */
    public static final String ASPECT = "cseggs_egg_";

    /**
     * Only the presence of TIER decides is(). WALKED and TARGET are read as stored and are never
     * checked on their own.
     */
    private static final String TIER = "cseggs_tier";
    private static final String WALKED = "cseggs_walked";
    private static final String TARGET = "cseggs_target";

    private Egg() {
    }

    public static boolean is(Pokemon pokemon) {
        return pokemon != null && pokemon.getPersistentData().method_10545(TIER);
    }

    public static EggTier tierOf(Pokemon pokemon) {
        // A stored id with no matching tier gives null, even though is() is true.
        return is(pokemon) ? EggTier.byId(pokemon.getPersistentData().method_10550(TIER)) : null;
    }

    public static double walked(Pokemon pokemon) {
        return is(pokemon) ? pokemon.getPersistentData().method_10574(WALKED) : 0.0;
    }

    public static double target(Pokemon pokemon) {
        return is(pokemon) ? pokemon.getPersistentData().method_10574(TARGET) : 0.0;
    }

    /**
     * Progress is capped at the target, so walked never passes it. Zero or negative amounts are
     * ignored.
     */
    public static void addWalked(Pokemon pokemon, double blocks) {
        if (!is(pokemon) || blocks <= 0.0) return;

        pokemon.getPersistentData().method_10549(WALKED, Math.min(target(pokemon), walked(pokemon) + blocks));
    }

    /**
     * A target of 0 counts as ready at once.
     */
    public static boolean isReady(Pokemon pokemon) {
        return is(pokemon) && walked(pokemon) >= target(pokemon);
    }

    /**
     * Strip the egg markers from the persistent data.
     */
    public static void clear(Pokemon pokemon) {
        // This removes only the data keys. The aspect, nickname and level stay until clearAspect
        // or another call changes them.
        class_2487 data = pokemon.getPersistentData();
        data.method_10551(TIER);
        data.method_10551(WALKED);
        data.method_10551(TARGET);
    }

    public static Pokemon create(EggTier tier, double multiplier) {
        Species species = PokemonSpecies.getByName(EggConfig.placeholderSpecies());
        if (species == null) {
            CobbleSkyEggs.LOGGER.error(
                    "[CobbleSkyEggs] placeholderSpecies '{}' is not a species - no egg can be created until settings.json is fixed",
                    EggConfig.placeholderSpecies());
            return null;
        }

        Pokemon pokemon = species.create(EggConfig.of(tier).level());

        class_2487 data = pokemon.getPersistentData();
        data.method_10569(TIER, tier.id());
        data.method_10549(WALKED, 0.0D);
        // The target is fixed when the egg is made. For example, 2000 blocks with multiplier 3
        // gives ceil(666.67) = 667. A multiplier below 1 is treated as 1. Later config changes do
        // not move this value.
        data.method_10549(TARGET, Math.ceil(EggConfig.of(tier).blocks() / Math.max(1.0, multiplier)));

        // refreshAspect and refreshName come after TIER is written because they read tierOf and
        // would do nothing without it.
        refreshAspect(pokemon);
        clearMoves(pokemon);
        refreshName(pokemon);

        return pokemon;
    }

    /**
     * Rename an egg to its current tier. Writes only on a change.
     *
     * @return whether the Pokemon was actually changed.
     */
    public static boolean refreshName(Pokemon pokemon) {
        EggTier tier = tierOf(pokemon);
        if (tier == null) return false;

        class_5250 wanted = name(tier);
        class_5250 current = pokemon.getNickname();
        // Only plain text is compared, so a change of colour alone does not rewrite the name.
        if (current != null && current.getString().equals(wanted.getString())) {
            return false;
        }

        pokemon.setNickname(wanted);
        return true;
    }

    public static boolean refreshLevel(Pokemon pokemon) {
        EggTier tier = tierOf(pokemon);
        if (tier == null) return false;

        int wanted = EggConfig.of(tier).level();
        if (pokemon.getLevel() == wanted) {
            return false;
        }

        pokemon.setLevel(wanted);
        return true;
    }

    /**
     * Give an egg its tier aspect if it is missing one.
     *
     * @return whether the Pokemon was actually changed.
     */
    public static boolean refreshAspect(Pokemon pokemon) {
        EggTier tier = tierOf(pokemon);
        if (tier == null) return false;

        String wanted = ASPECT + tier.id();
        // Aspects for other tiers are left in place. Only the missing one is added.
        if (pokemon.getForcedAspects().contains(wanted)) return false;

        Set<String> next = new HashSet<>(pokemon.getForcedAspects());
        next.add(wanted);
        // The new set is an immutable copy of the edited one.
        pokemon.setForcedAspects(Set.copyOf(next));
        return true;
    }

    /**
     * Write the given player's name as the original trainer. Only fills an
     * empty slot.
     *
     * @return whether a change was made.
     */
    public static boolean refreshTrainer(Pokemon pokemon, String trainerName) {
        if (trainerName == null || trainerName.isBlank()) {
            return false;
        }

        String current = pokemon.getOriginalTrainerName();
        if (current != null && !current.isBlank()) {
            return false;
        }

        pokemon.setOriginalTrainerName(trainerName);
        return true;
    }

    /**
     * Give an egg no moves, because an egg has no moves until it hatches.
     * Writes only on a change.
     */
    public static boolean clearMoves(Pokemon pokemon) {
        if (pokemon.getMoveSet().getMoves().isEmpty()) {
            return false;
        }
        pokemon.getMoveSet().clear();
        return true;
    }

    /**
     * Drop every egg aspect from the Pokemon.
     */
    public static void clearAspect(Pokemon pokemon) {
        Set<String> next = new HashSet<>(pokemon.getForcedAspects());
        // The aspects are written back only when something was removed.
        if (next.removeIf(aspect -> aspect.startsWith(ASPECT))) {
            pokemon.setForcedAspects(Set.copyOf(next));
        }
    }

    public static class_5250 name(EggTier tier) {
        return class_2561.method_43470(tier.label()).method_27692(tier.colour());
    }

    /**
     * Walked and target steps as "walked/target".
     */
    public static String counts(Pokemon pokemon) {
        // Both values are rounded to whole steps and grouped by the default locale, for example
        // "1,234/2,000".
        return String.format("%,d/%,d",
                Math.round(walked(pokemon)), Math.round(target(pokemon)));
    }

    /**
     * Walked and target steps as a grey line of text.
     */
    public static class_5250 progress(Pokemon pokemon) {
        return class_2561.method_43470(String.format("%,d / %,d steps",
                Math.round(walked(pokemon)), Math.round(target(pokemon)))).method_27692(class_124.field_1080);
    }
}
