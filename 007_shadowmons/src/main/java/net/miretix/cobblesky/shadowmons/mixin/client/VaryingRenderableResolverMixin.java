/*
 * Changes a Cobblemon model resolver in two places. Before initialize() runs, variations with the
 * shadow aspect are removed from its list. Each getResolvedLayers result is then passed through
 * ShadowEyes, and whatever that returns replaces the stock layers.
 */
package net.miretix.cobblesky.shadowmons.mixin.client;

import com.cobblemon.mod.common.client.render.ModelAssetVariation;
import com.cobblemon.mod.common.client.render.ModelLayer;
import com.cobblemon.mod.common.client.render.VaryingRenderableResolver;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;

import java.util.ArrayList;
import java.util.List;

import net.miretix.cobblesky.shadowmons.client.ShadowEyes;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Drops pack variations carrying the "shadow" aspect before initialize() runs,
 * and lets ShadowEyes supply the shadow layers directly.
 */
@Mixin(value = VaryingRenderableResolver.class, remap = false)
public abstract class VaryingRenderableResolverMixin {

    @Shadow
    @Final
    @Mutable
    private List<ModelAssetVariation> variations;

    @Inject(method = "initialize", at = @At("HEAD"))
    private void shadowmons$dropPackShadowVariations(VaryingModelRepository repository, CallbackInfo ci) {
        // With no shadow variation, the original list object is kept and nothing is copied.
        if (variations.stream().noneMatch(v -> v.getAspects().contains("shadow"))) return;
        List<ModelAssetVariation> kept = new ArrayList<>(variations);
        // For example, three variations with one tagged shadow leave two, and the original list
        // stays unchanged.
        kept.removeIf(v -> v.getAspects().contains("shadow"));
        variations = kept;
    }

    /** Let ShadowEyes add its shadow-eyes layers to the resolved layers. */
    @Inject(method = "getResolvedLayers", at = @At("RETURN"), cancellable = true)
    private void shadowmons$addShadowEyes(PosableState state, CallbackInfoReturnable<Iterable<ModelLayer>> cir) {
        // The stock layers are passed in, not recomputed, and ShadowEyes' return value is what
        // callers receive.
        cir.setReturnValue(ShadowEyes.withShadowEyes(
                (VaryingRenderableResolver) (Object) this, state, cir.getReturnValue()));
    }
}
