/*
 * Overrides canRoamTo for tethers whose Pokémon id maps to a station in WorkSites. For those
 * tethers the answer becomes WorkSites.inside(station, pos), while tethers with no station keep
 * the original result.
 */
package net.miretix.cobblesky.mixin;

import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;

import net.minecraft.class_2338;
import net.miretix.cobblesky.jobs.WorkSites;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Limits a posted worker's roaming to its work site instead of the usual tether check. */
@Mixin(value = PokemonPastureBlockEntity.Tethering.class, remap = false)
public class WorkerRoamMixin {

    @Inject(method = "canRoamTo", at = @At("HEAD"), cancellable = true)
    private void cobblesky$stayOnSite(class_2338 pos, CallbackInfoReturnable<Boolean> cir) {
        PokemonPastureBlockEntity.Tethering self = (PokemonPastureBlockEntity.Tethering) (Object) this;
        class_2338 station = WorkSites.stationOf(self.getPokemonId());
        // Setting the return value cancels the original check. A worker may therefore reach
        // positions the pasture would reject, and be refused positions it would allow.
        if (station != null) cir.setReturnValue(WorkSites.inside(station, pos));
    }
}
