package net.miretix.cobblesky.shadowmons.mixin;

import com.cobblemon.mod.common.api.pokemon.feature.GlobalSpeciesFeatures;
import com.cobblemon.mod.common.api.pokemon.feature.SpeciesFeatureProvider;
import com.cobblemon.mod.common.api.pokemon.feature.SpeciesFeatures;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes the species feature lookup for "shadow" and "purified" return the
 * globally registered providers. Every other name goes through the stock lookup.
 */
@Mixin(value = SpeciesFeatures.class, remap = false)
public abstract class SpeciesFeaturesMixin {

    @Inject(method = "getFeature(Ljava/lang/String;)Lcom/cobblemon/mod/common/api/pokemon/feature/SpeciesFeatureProvider;",
            at = @At("HEAD"), cancellable = true)
    private static void shadowmons$preferGlobal(String name,
                                                CallbackInfoReturnable<SpeciesFeatureProvider<?>> cir) {
        // Any other name, including null, returns before touching the global registry.
        if (!"shadow".equals(name) && !"purified".equals(name)) return;

        // Prefer the globally registered provider; if none is registered,
        // the stock lookup runs as usual.
        SpeciesFeatureProvider<?> global = GlobalSpeciesFeatures.getFeature(name);
        // A null global leaves the callback uncancelled, so the stock lookup still decides.
        if (global != null) cir.setReturnValue(global);
    }
}
