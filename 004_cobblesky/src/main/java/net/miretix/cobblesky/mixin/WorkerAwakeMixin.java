/*
 * Intercepts drowsyLogic for each entity. A Pokémon whose UUID has a station in WorkSites goes to
 * WorkSites.keepAwake and the original logic is cancelled. Pokémon without a station fall through
 * to the normal drowsy handling.
 */
package net.miretix.cobblesky.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.miretix.cobblesky.jobs.WorkSites;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps a posted worker on the job: for Pokémon assigned to a work site the drowsy logic is
 * skipped and the worker is kept awake instead.
 */
@Mixin(targets = "com/cobblemon/mod/common/entity/pokemon/ai/sensors/DrowsySensor$Companion", remap = false)
public class WorkerAwakeMixin {

    @Inject(method = "drowsyLogic", at = @At("HEAD"), cancellable = true)
    private void cobblesky$onDuty(PokemonEntity entity, CallbackInfo ci) {
        // The lookup uses the Pokémon data's UUID from getPokemon(), the same key WorkerSpeedMixin
        // uses, not the entity's own id.
        if (WorkSites.stationOf(entity.getPokemon().getUuid()) == null) return;
        WorkSites.keepAwake(entity);
        ci.cancel();
    }
}
