/*
 * Creates an egg for a player, using the best step multiplier their permissions allow, and places
 * it in their Cobblemon party, or in their PC when the party has no free slot. The result tells
 * the caller where the egg went, or FAILED when it could not be created or the PC would not take
 * it; in that case the egg is not stored anywhere. With announce set, the player also gets a chat
 * message, plus a sound on success.
 */
package net.miretix.cobbleskyeggs.egg;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.miretix.cobbleskyeggs.config.EggConfig;
import net.miretix.cobbleskyeggs.permission.Permissions;

/**
 * Delivers an egg: the party first, the PC second, and refuse rather than
 * lose it.
 */
public final class EggGrant {

    public enum Placed {
        PARTY, PC, FAILED
    }

    private EggGrant() {
    }

    public static Placed give(class_3222 player, EggTier tier, boolean announce) {
        Pokemon egg = Egg.create(tier, multiplier(player));
        // Egg.create returns null only when the configured placeholder species name does not
        // resolve, so every grant fails this way until the settings are fixed.
        if (egg == null) {
            if (announce) {
                player.method_43496(class_2561.method_43470("Eggs are misconfigured on this server. Tell an admin.")
                        .method_27692(class_124.field_1061));
            }
            return Placed.FAILED;
        }

        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        // Room is judged once, before adding, and the same flag later selects both the message and
        // the PARTY or PC result.
        boolean hasRoom = party.getFirstAvailablePosition() != null;

        if (hasRoom) {
            party.add(egg);
        } else {
            PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);
            // A missing PC and a PC that refuses the egg are treated the same: nothing is added
            // anywhere.
            if (pc == null || !pc.add(egg)) {
                if (announce) {
                    player.method_43496(class_2561.method_43470("Your party and your PC are both full, so the ")
                            .method_27692(class_124.field_1061)
                            .method_10852(Egg.name(tier))
                            .method_10852(class_2561.method_43470(" could not be delivered.").method_27692(class_124.field_1061)));
                }
                return Placed.FAILED;
            }
        }

        if (announce) {
            player.method_37908().method_8396(null, player.method_24515(),
                    class_3417.field_15109,
                    class_3419.field_15248, 0.8F, 1.4F);

            // The step count shown comes from the created egg, so it already includes the
            // multiplier: 2,000 blocks at multiplier 3 shows ceil(666.67) = 667.
            player.method_43496(hasRoom
                    ? class_2561.method_43470("You received a ").method_27692(class_124.field_1068)
                            .method_10852(Egg.name(tier))
                            .method_10852(class_2561.method_43470(". Walk "
                                            + String.format("%,d", (int) Egg.target(egg))
                                            + " steps to hatch it.")
                                    .method_27692(class_124.field_1068))
                    : class_2561.method_43470("Your party was full! The ").method_27692(class_124.field_1068)
                            .method_10852(Egg.name(tier))
                            .method_10852(class_2561.method_43470(" has been added to Your PC. The Egg needs to be in your party for steps to accrue.")
                                    .method_27692(class_124.field_1068)));
        }

        return hasRoom ? Placed.PARTY : Placed.PC;
    }

    /**
     * The best multiplier this player holds, or 1 for none.
     */
    private static double multiplier(class_3222 player) {
        // Starting at 1 gives a player with no node the full distance. Only values above the
        // current best are checked, so with multipliers [2, 3, 4] and nodes for 2 and 4 the result
        // is 4, and the order of the list does not change the answer.
        double best = 1.0D;
        for (double m : EggConfig.multipliers()) {
            if (m > best && Permissions.granted(player.method_5667(), "cseggs.multiplier." + EggConfig.nodeSuffix(m))) {
                best = m;
            }
        }
        return best;
    }
}
