package net.miretix.pokeraids.raid;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.moves.Learnset;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/** Collects a species' Cobblemon learnset moves split into GO fast / charged pools. */
public final class RaidTm {
    private RaidTm() {
    }

    /**
     * Map of move key → Cobblemon {@link MoveTemplate}, limited to fast
     * (fast=true) or charged moves. Includes all learnset entries (level-up,
     * egg, tutor, TM, legacy, special, form change, evolution) of the species
     * and, if given, the form.
     */
    public static Map<String, MoveTemplate> eligibleFor(Species species, @Nullable FormData form, boolean fast) {
        // LinkedHashMap keeps first-seen order; a later entry with the same GO key replaces the
        // template but keeps its position.
        Map<String, MoveTemplate> out = new LinkedHashMap<>();
        // A null species gives an empty, mutable map rather than null.
        if (species == null) return out;
        collectLearnset(species.getMoves(), fast, out);
        // Form moves go in after species moves, so with a shared key the form's template wins.
        if (form != null) collectLearnset(form.getMoves(), fast, out);
        return out;
    }

    /**
     * Union of {@link #eligibleFor} across the base species and every form.
     */
    public static Map<String, MoveTemplate> eligibleForAllForms(Species species, boolean fast) {
        Map<String, MoveTemplate> out = new LinkedHashMap<>();
        if (species == null) return out;
        collectLearnset(species.getMoves(), fast, out);
        // Forms are merged in getForms order; for a duplicate key the last form's template is
        // kept.
        for (FormData form : species.getForms()) {
            collectLearnset(form.getMoves(), fast, out);
        }
        return out;
    }

    private static void collectLearnset(Learnset learnset, boolean fast,
                                         Map<String, MoveTemplate> out) {
        if (learnset == null) return;
        // Level-up moves are grouped per level, so every level's list is walked; a move learned at
        // several levels keeps the last template seen.
        for (List<MoveTemplate> byLevel : learnset.getLevelUpMoves().values()) {
            collect(byLevel, fast, out);
        }
        collect(learnset.getEggMoves(), fast, out);
        collect(learnset.getTutorMoves(), fast, out);
        collect(learnset.getTmMoves(), fast, out);
        collect(learnset.getLegacyMoves(), fast, out);
        collect(learnset.getSpecialMoves(), fast, out);
        collect(learnset.getFormChangeMoves(), fast, out);
        collect(learnset.getEvolutionMoves(), fast, out);
    }

    private static void collect(Collection<MoveTemplate> moves, boolean fast,
                                Map<String, MoveTemplate> out) {
        if (moves == null) return;
        for (MoveTemplate m : moves) {
            // Skips null entries and nameless templates, since GoMoves needs a name to classify
            // and key the move.
            if (m == null || m.getName() == null) continue;
            boolean match = fast ? GoMoves.isFast(m.getName()) : GoMoves.isCharged(m.getName());
            // Keyed by GoMoves.key, so Cobblemon moves that map to the same GO key collapse to one
            // entry.
            if (match) out.put(GoMoves.key(m.getName()), m);
        }
    }

}
