/*
 * Checks the shadow and purified species flags by calling the mixin handlers directly: Host.hook
 * finds a handler by name and invokes it reflectively, and an anonymous subclass of the mixin
 * plays the patched provider. Each helper seeds a CallbackInfoReturnable with the unpatched
 * result, lets the handler overwrite it, and reads back what the game would receive.
 */
package net.miretix.cobblesky.shadowmons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.feature.FlagSpeciesFeatureProvider;
import com.cobblemon.mod.common.api.pokemon.feature.GlobalSpeciesFeatures;
import com.cobblemon.mod.common.api.pokemon.feature.SpeciesFeatureProvider;
import com.cobblemon.mod.common.api.pokemon.feature.SpeciesFeatures;
import java.util.List;
import java.util.Set;
import net.miretix.cobblesky.shadowmons.mixin.FlagSpeciesFeatureProviderMixin;
import net.miretix.cobblesky.shadowmons.mixin.SpeciesFeaturesMixin;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The shipped shadow and purified flags, found by name and taking yes/no (through the mixins' handlers). */
class FeaturesTest {
    /** The provider with the yes/no mixin merged in: its handlers run against the provider's keys. */
    static FlagSpeciesFeatureProviderMixin merged(FlagSpeciesFeatureProvider provider) {
        // Only getKeys is forwarded, so the handlers see the provider's keys and nothing else of
        // it.
        return new FlagSpeciesFeatureProviderMixin() {
            @Override public List<String> getKeys() { return provider.getKeys(); }
        };
    }

    static String parsed(FlagSpeciesFeatureProvider provider, String value) {
        // Returns the string the yes/no handler passes on in place of the raw value.
        return (String) Host.hook(FlagSpeciesFeatureProviderMixin.class, "shadowmons$yesNo", merged(provider), value);
    }

    static Set<String> examples(FlagSpeciesFeatureProvider provider) {
        // Seeded with the provider's own examples and marked cancellable, so the handler can
        // replace the return value.
        CallbackInfoReturnable<Set<String>> cir = new CallbackInfoReturnable<>("examples", true, provider.examples());
        Host.hook(FlagSpeciesFeatureProviderMixin.class, "shadowmons$yesNoExamples", merged(provider), cir);
        return cir.getReturnValue();
    }

    static SpeciesFeatureProvider<?> feature(String name) {
        CallbackInfoReturnable<SpeciesFeatureProvider<?>> cir = new CallbackInfoReturnable<>("getFeature", true, SpeciesFeatures.getFeature(name));
        // A null target works only because this handler is static.
        Host.hook(SpeciesFeaturesMixin.class, "shadowmons$preferGlobal", null, name, cir);
        return cir.getReturnValue();
    }

    @Test
    void shadowAndPurifiedAreGlobalAspectFlagsFoundByName() {
        FlagSpeciesFeatureProvider shadow = (FlagSpeciesFeatureProvider) GlobalSpeciesFeatures.getFeature("shadow");
        assertEquals(List.of("shadow"), shadow.getKeys());
        assertTrue(shadow.isAspect());
        assertEquals(false, shadow.getDefault());
        // Shadow and purified resolve to the global features, while a species-specific name such
        // as alolan keeps the ordinary SpeciesFeatures result.
        assertSame(shadow, feature("shadow"));
        assertSame(GlobalSpeciesFeatures.getFeature("purified"), feature("purified"));
        assertSame(SpeciesFeatures.getFeature("alolan"), feature("alolan"));
    }

    @Test
    void theFlagsTakeYesAndNoAndSuggestThemFirst() {
        FlagSpeciesFeatureProvider shadow = (FlagSpeciesFeatureProvider) feature("shadow");
        assertTrue(PokemonProperties.parse("eevee shadow=" + parsed(shadow, "yes")).create().getAspects().contains("shadow"));
        // Case is ignored, so No maps to false; a value that is neither yes nor no, such as maybe,
        // passes through unchanged.
        assertEquals("false", parsed(shadow, "No"));
        assertEquals("maybe", parsed(shadow, "maybe"));
        // Compared as a list because order matters: yes and no come before the provider's own true
        // and false.
        assertEquals(List.of("yes", "no", "true", "false"), List.copyOf(examples(shadow)));
        FlagSpeciesFeatureProvider alolan = (FlagSpeciesFeatureProvider) SpeciesFeatures.getFeature("alolan");
        // Other flags are left alone: for alolan, yes passes through unchanged and is not added to
        // the suggestions.
        assertEquals("yes", parsed(alolan, "yes"));
        assertFalse(examples(alolan).contains("yes"));
    }
}
