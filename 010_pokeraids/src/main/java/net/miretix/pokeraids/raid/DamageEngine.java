package net.miretix.pokeraids.raid;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Pokemon;

/**
 * Raid damage model in the style of Pokemon GO: damage comes from the move's
 * GO power and the live Cobblemon attack and defense stats of both sides,
 * scaled by STAB, type effectiveness, weather and shadow multipliers.
 */
public final class DamageEngine {
    private DamageEngine() {
    }

    /**
     * {@code floor(0.5 * power * (atk/def) * STAB * eff * weather * shadow * DAMAGE_SCALE) + 1}.
     * Special moves use Sp.Atk/Sp.Def, all others Atk/Def.
     */
    public static int computeDamage(Pokemon attacker, com.cobblemon.mod.common.api.moves.Move move,
                                    Pokemon defender, boolean weatherBoost) {
        double power = goPower(move);
        if (power <= 0) {
            return 0; // moves without power deal no damage
        }
        boolean special = "special".equalsIgnoreCase(move.getDamageCategory().getName());
        int atk = attacker.getStat(special
                ? com.cobblemon.mod.common.api.pokemon.stats.Stats.SPECIAL_ATTACK
                : com.cobblemon.mod.common.api.pokemon.stats.Stats.ATTACK);
        int def = Math.max(1, defender.getStat(special
                ? com.cobblemon.mod.common.api.pokemon.stats.Stats.SPECIAL_DEFENCE
                : com.cobblemon.mod.common.api.pokemon.stats.Stats.DEFENCE));
        double stab = hasType(attacker, move.getType()) ? Combat.STAB : 1.0;
        double eff = TypeChart.multiplier(move.getType().getShowdownId(), defender.getTypes());
        double weather = weatherBoost ? Combat.WEATHER : 1.0;
        double shadow = (isShadow(attacker) ? Combat.SHADOW : 1.0)
                * (isShadow(defender) ? Combat.SHADOW : 1.0);
        double dmg = 0.5 * power * ((double) atk / def) * stab * eff * weather * shadow * Combat.DAMAGE_SCALE;
        return (int) Math.floor(dmg) + 1;
    }

    /** The move's GO power: the curated GO power when listed, else the raw
     *  Cobblemon power. */
    private static double goPower(com.cobblemon.mod.common.api.moves.Move move) {
        GoMoves.GoMove go = GoMoves.get(move.getName());
        return go != null ? go.power() : move.getPower();
    }

    /** Highest-power move in the Pokemon's set that {@link GoMoves} lists as fast. */
    public static com.cobblemon.mod.common.api.moves.Move goFastMove(Pokemon p) {
        return bestGoMove(p, true);
    }

    public static com.cobblemon.mod.common.api.moves.Move goChargedMove(Pokemon p) {
        return bestGoMove(p, false);
    }

    /** Highest-power Pokemon move in the GO charged (or fast) pool. */
    private static com.cobblemon.mod.common.api.moves.Move bestGoMove(Pokemon p, boolean fast) {
        com.cobblemon.mod.common.api.moves.Move best = null;
        double bestPow = -1;
        for (com.cobblemon.mod.common.api.moves.Move m : p.getMoveSet().getMoves()) {
            boolean match = fast ? GoMoves.isFast(m.getName()) : GoMoves.isCharged(m.getName());
            if (match && m.getPower() > bestPow) {
                bestPow = m.getPower();
                best = m;
            }
        }
        return best;
    }

    /** The Pokemon's real fast move (lowest positive power — the chip attack). */
    public static com.cobblemon.mod.common.api.moves.Move fastMove(Pokemon p) {
        com.cobblemon.mod.common.api.moves.Move best = null;
        double bestPow = Double.MAX_VALUE;
        for (com.cobblemon.mod.common.api.moves.Move m : p.getMoveSet().getMoves()) {
            double pow = m.getPower();
            if (pow > 0 && pow < bestPow) {
                bestPow = pow;
                best = m;
            }
        }
        return best;
    }

    /** The Pokemon's real charged move (highest power — the energy dump). */
    public static com.cobblemon.mod.common.api.moves.Move chargedMove(Pokemon p) {
        com.cobblemon.mod.common.api.moves.Move best = null;
        double bestPow = 0;
        for (com.cobblemon.mod.common.api.moves.Move m : p.getMoveSet().getMoves()) {
            if (m.getPower() > bestPow) {
                bestPow = m.getPower();
                best = m;
            }
        }
        return best;
    }

    private static boolean isShadow(Pokemon p) {
        return p.getAspects().contains("shadow");
    }

    /** True when {@code moveType} is one of the Pokemon's own typings (STAB). */
    private static boolean hasType(Pokemon p, ElementalType moveType) {
        String id = moveType.getShowdownId();
        for (ElementalType t : p.getTypes()) {
            if (t.getShowdownId().equals(id)) {
                return true;
            }
        }
        return false;
    }
}
