/*
 * Asks StationScreen whether a Pokémon may be picked in a PC screen: in the pasture PC view of a
 * work station, the Pokémon its job refuses are greyed out like any the screen would not take.
 */
package net.miretix.cobblesky.mixin;

import com.cobblemon.mod.common.client.gui.pc.PCGUIConfiguration;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.miretix.cobblesky.client.StationScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Greys out, in a station's pasture PC view, the Pokémon the station's job refuses. */
@Mixin(value = PCGUIConfiguration.class, remap = false)
public class StationPCSelectMixin {

    @Inject(method = "canSelect", at = @At("HEAD"), cancellable = true)
    private void cobblesky$stationJob(Pokemon pokemon, CallbackInfoReturnable<Boolean> cir) {
        if (StationScreen.blocked((PCGUIConfiguration) (Object) this, pokemon)) cir.setReturnValue(false);
    }
}
