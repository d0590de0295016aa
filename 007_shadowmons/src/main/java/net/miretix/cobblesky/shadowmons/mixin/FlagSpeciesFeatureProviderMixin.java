package net.miretix.cobblesky.shadowmons.mixin;

import com.cobblemon.mod.common.api.pokemon.feature.FlagSpeciesFeatureProvider;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the Shadow/Purified flags accept yes/no alongside true/false: rewrites
 * the value at parse time and adds yes/no to the offered examples.
 * Narrow: only fires on providers whose keys include "shadow" or "purified";
 * every other flag is untouched.
 */
@Mixin(value = FlagSpeciesFeatureProvider.class, remap = false)
public abstract class FlagSpeciesFeatureProviderMixin {

    /**
     * Read on every call, so a provider's keys decide per instance whether the hooks below apply.
     */
    @Shadow
    public abstract List<String> getKeys();

    private boolean shadowmons$ours() {
        return getKeys().contains("shadow") || getKeys().contains("purified");
    }

    // yes → true, no → false. Anything else is passed on unchanged.
    @ModifyVariable(method = "fromString(Ljava/lang/String;)Lcom/cobblemon/mod/common/api/pokemon/feature/FlagSpeciesFeature;",
            at = @At("HEAD"), argsOnly = true)
    private String shadowmons$yesNo(String value) {
        // A null value and non-shadow/purified providers reach the stock parser exactly as given.
        if (value == null || !shadowmons$ours()) return value;
        // Root locale keeps "YES" matching "yes" on any default locale; mixed case like "Yes" also
        // maps.
        return switch (value.toLowerCase(Locale.ROOT)) {
            case "yes" -> "true";
            case "no" -> "false";
            default -> value;
        };
    }

    // Offer the human words ahead of the stock examples.
    @Inject(method = "examples()Ljava/util/Set;", at = @At("RETURN"), cancellable = true)
    private void shadowmons$yesNoExamples(CallbackInfoReturnable<Set<String>> cir) {
        // Other flag providers keep their stock example set unchanged.
        if (!shadowmons$ours()) return;
        // LinkedHashSet keeps yes/no first in the offered order and drops a duplicate if the stock
        // set already has one.
        Set<String> examples = new LinkedHashSet<>();
        examples.add("yes");
        examples.add("no");
        examples.addAll(cir.getReturnValue());
        cir.setReturnValue(examples);
    }
}
