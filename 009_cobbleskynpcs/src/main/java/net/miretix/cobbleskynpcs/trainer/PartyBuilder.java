package net.miretix.cobbleskynpcs.trainer;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.api.storage.party.NPCPartyStore;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.evolution.variants.LevelUpEvolution;
import com.cobblemon.mod.common.pokemon.requirements.LevelRequirement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_3222;

/**
 * Builds NPC trainer parties from Pokemon property lines, optionally levelled
 * against the player's party, marked shadow, and stripped of healing moves and
 * held items.
 */
final class PartyBuilder {
    private PartyBuilder() {}

    /** Default multiplier applied to the player's party average. */
    static final double SCALE = 1.15;

    /** The mean level of the player's party, or 5 when it is empty. */
    static int partyAverage(class_3222 player) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        int sum = 0, n = 0;
        for (Pokemon p : party) { sum += p.getLevel(); n++; }
        // The average is rounded, e.g. levels 10, 11 and 12 give 11.
        return n == 0 ? 5 : Math.round((float) sum / n);
    }

    /** The player's party average times `scale`, clamped to 1–100. */
    static int targetLevel(class_3222 player, double scale) {
        return clamp((int) Math.round(partyAverage(player) * scale));
    }

    /** Build a party from a trainer's configured line pool. */
    static NPCPartyStore build(NPCEntity npc, Trainers.Trainer t, class_3222 scaleTo) {
        return build(npc, Trainers.pickParty(t.party), t.shadow, t.noHealing,
                t.scaleToPlayer ? scaleTo : null, SCALE);
    }

    /** Build a party from property lines. With a player to scale to, the last
     *  Pokemon sits at the target level and each earlier one a level lower. */
    static NPCPartyStore build(NPCEntity npc, List<String> lines, boolean shadow,
                                boolean noHealing, class_3222 scaleTo, double scale) {
        NPCPartyStore party = new NPCPartyStore(npc);
        int n = lines.size();

        // -1 marks "no scaling"; targetLevel is never below 1, so ace > 0 is true exactly when a
        // player was given.
        int ace = scaleTo != null ? targetLevel(scaleTo, scale) : -1;
        for (int i = 0; i < n; i++) {
            String line = lines.get(i);
            // Any existing "shadow=" setting, yes or no, is left as configured.
            if (shadow && !line.toLowerCase(Locale.ROOT).contains("shadow=")) {
                line = line + " shadow=yes";
            }
            PokemonProperties props = PokemonProperties.Companion.parse(line);
            if (ace > 0) {
                // Position band: ace at targetLevel, each step below it.
                props.setLevel(clamp(ace - (n - 1 - i)));
                // Runs after the level is set, since evolution is chosen by that level.
                evolveByLevel(props);
            }
            Pokemon pokemon = props.create();
            if (noHealing) stripHealing(pokemon);
            party.add(pokemon);
        }
        return party;
    }

    /**
     * A party store holding the Pokemon built by {@link #levelled}.
     */
    static NPCPartyStore buildLevelled(NPCEntity npc, List<String> lines, boolean shadow,
                                        boolean noHealing, class_3222 scaleTo,
                                        List<Double> levels) {
        NPCPartyStore party = new NPCPartyStore(npc);
        for (Pokemon pokemon : levelled(lines, shadow, noHealing, scaleTo, levels)) {
            party.add(pokemon);
        }
        return party;
    }

    /** Pokemon built from property lines, each levelled at the player's party
     *  average times its own multiplier from `levels`. */
    static List<Pokemon> levelled(List<String> lines, boolean shadow,
                                   boolean noHealing, class_3222 scaleTo,
                                   List<Double> levels) {
        List<Pokemon> out = new ArrayList<>();
        // scaleTo is required here; there is no unscaled path in this method.
        int average = partyAverage(scaleTo);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (shadow && !line.toLowerCase(Locale.ROOT).contains("shadow=")) {
                line = line + " shadow=yes";
            }
            PokemonProperties props = PokemonProperties.Companion.parse(line);
            // Past the list's end the last multiplier holds; no list means SCALE.
            double mult = (levels == null || levels.isEmpty())
                    ? SCALE : levels.get(Math.min(i, levels.size() - 1));
            props.setLevel(clamp((int) Math.round(average * mult)));
            evolveByLevel(props);
            Pokemon pokemon = props.create();
            if (noHealing) stripHealing(pokemon);
            out.add(pokemon);
        }
        return out;
    }

    /**
     * Evolve the parsed species through level-up evolutions whose requirements
     * are all level requirements met at the set level, up to three steps.
     */
    private static void evolveByLevel(PokemonProperties props) {
        int level = props.getLevel() == null ? 1 : props.getLevel();
        for (int step = 0; step < 3; step++) { // bounded — no evolution loop runs forever
            // A fresh probe each step so it reads the evolutions of the species just set.
            Pokemon probe = props.create(); // throwaway, only to read its evolutions
            String evolveTo = null;
            for (Evolution evo : probe.getEvolutions()) {
                if (evo instanceof LevelUpEvolution) {
                    var reqs = evo.getRequirements();
                    // Evolutions with no requirements are skipped, as they would otherwise pass
                    // the level-only check by default.
                    if (reqs.isEmpty()) continue;
                    boolean levelOnly = true;
                    for (Requirement req : reqs) {
                        if (!(req instanceof LevelRequirement lr) || lr.getMinLevel() > level) {
                            levelOnly = false;
                            break;
                        }
                    }
                    if (levelOnly && evo.getResult().getSpecies() != null) {
                        evolveTo = evo.getResult().getSpecies();
                        break;
                    }
                }
            }
            // Stops at the first stage that cannot evolve; three steps covers the longest chain.
            if (evolveTo == null) return;
            props.setSpecies(evolveTo);
        }
    }

    private static final Set<String> HEALING_MOVES = Set.of(
            "recover", "softboiled", "milkdrink", "rest", "roost", "synthesis",
            "moonlight", "morningsun", "slackoff", "healorder", "wish", "shoreup",
            "strengthsap", "junglehealing", "lifedew", "lunarblessing", "floralhealing",
            "healpulse", "purify", "swallow", "aquaring", "ingrain", "leechseed",
            "painsplit", "healbell", "aromatherapy", "lunardance", "healingwish", "refresh");

    /** Remove the held item and replace each healing move with an unknown,
     *  non-healing level-up move, or clear the slot if none is left. */
    private static void stripHealing(Pokemon pokemon) {
        pokemon.removeHeldItem();
        Set<String> known = new HashSet<>();
        // Names already known are excluded so a replacement never duplicates a move in the set.
        for (Move m : pokemon.getMoveSet().getMoves()) known.add(m.getName());
        List<MoveTemplate> spares = new ArrayList<>(
                pokemon.getForm().getMoves().getLevelUpMovesUpTo(pokemon.getLevel()));
        // Reversed so the latest-learned moves are handed out first.
        Collections.reverse(spares); // latest-learned first
        spares.removeIf(t -> known.contains(t.getName())
                || HEALING_MOVES.contains(t.getName()));
        for (int slot = 0; slot < 4; slot++) {
            Move m = pokemon.getMoveSet().get(slot);
            if (m == null || !HEALING_MOVES.contains(m.getName())) continue;
            // Each spare is removed once used, so two healing slots get different moves.
            pokemon.getMoveSet().setMove(slot, spares.isEmpty() ? null
                    : spares.remove(0).create());
        }
    }

    private static int clamp(int level) {
        return Math.max(1, Math.min(100, level));
    }
}
