package net.miretix.cobbleskyeggs.mixin;

import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.client.gui.summary.widgets.common.NatureInfoUtilsKt;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2561;
import net.minecraft.class_5250;
import net.miretix.cobbleskyeggs.client.EggClientState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Hides an egg's real data in the PC.
 *
 * <p>Blank the nature row, blank the ability row, and hand back an empty {@link MoveSet}, all in
 * {@code method_25394}.</p>
 */
@Mixin(PCGUI.class)
public abstract class PCGuiMixin {

    private static final String UNKNOWN = "Unknown";

    /** Set by the nature redirect and read by the ability redirect during the same render. */
    private static boolean cobbleskyeggs$drawingEgg;

    @Redirect(method = "method_25394", at = @At(value = "INVOKE",
            target = "Lcom/cobblemon/mod/common/client/gui/summary/widgets/common/NatureInfoUtilsKt;reformatNatureTextIfMinted(Lcom/cobblemon/mod/common/pokemon/Pokemon;)Lnet/minecraft/class_5250;"),
            remap = false)
    private class_5250 cobbleskyeggs$nature(Pokemon pokemon) {
        // The ability redirect reads this flag, so it relies on the nature row being drawn before
        // the ability row for the same Pokémon. Otherwise the ability row would use the previous
        // Pokémon's result.
        cobbleskyeggs$drawingEgg = EggClientState.tierOf(pokemon) != null;
        return cobbleskyeggs$drawingEgg
                ? class_2561.method_43470(UNKNOWN)
                : NatureInfoUtilsKt.reformatNatureTextIfMinted(pokemon);
    }

    @Redirect(method = "method_25394", at = @At(value = "INVOKE",
            target = "Lcom/cobblemon/mod/common/api/abilities/Ability;getDisplayName()Ljava/lang/String;"),
            remap = false)
    private String cobbleskyeggs$ability(Ability ability) {
        // Ability gives no link back to its Pokémon here, so the flag is the only way to tell an
        // egg.
        return cobbleskyeggs$drawingEgg ? UNKNOWN : ability.getDisplayName();
    }

    /**
     * Hands back an empty {@link MoveSet} for an egg so its moves are not shown.
     */
    @Redirect(method = "method_25394", at = @At(value = "INVOKE",
            target = "Lcom/cobblemon/mod/common/pokemon/Pokemon;getMoveSet()Lcom/cobblemon/mod/common/api/moves/MoveSet;"),
            remap = false)
    private MoveSet cobbleskyeggs$moves(Pokemon pokemon) {
        // A fresh empty MoveSet is returned each time. The egg's own moves are not altered.
        return EggClientState.tierOf(pokemon) != null ? new MoveSet() : pokemon.getMoveSet();
    }
}
