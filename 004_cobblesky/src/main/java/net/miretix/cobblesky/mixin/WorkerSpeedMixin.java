/*
 * Replaces the local adjustedSpeed in method_6240 as it is stored, so a Pokémon posted to a
 * station moves at the configured jobsWorkerSpeed from that point on.
 */
package net.miretix.cobblesky.mixin;

import com.cobblemon.mod.common.entity.pokemon.ai.PokemonMoveControl;

import net.miretix.cobblesky.config.CobbleSkyConfig;
import net.miretix.cobblesky.jobs.WorkSites;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Sets a worker's movement speed to the configured value while it is posted to a work site. */
@Mixin(value = PokemonMoveControl.class, remap = false)
public class WorkerSpeedMixin {

    @ModifyVariable(method = "method_6240", at = @At("STORE"), name = "adjustedSpeed")
    private float cobblesky$workerPace(float speed) {
        PokemonMoveControl self = (PokemonMoveControl) (Object) this;
        // Non-workers keep the computed speed. For workers the computed value is discarded, not
        // scaled: a config value of 0.5 gives 0.5 whatever was computed, narrowed from double to
        // float.
        if (WorkSites.stationOf(self.getPokemonEntity().getPokemon().getUuid()) == null) return speed;
        return (float) CobbleSkyConfig.jobsWorkerSpeed;
    }
}
