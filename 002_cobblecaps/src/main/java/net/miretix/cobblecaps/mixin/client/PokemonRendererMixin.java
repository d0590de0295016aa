package net.miretix.cobblecaps.mixin.client;

import com.cobblemon.mod.common.client.render.pokemon.PokemonRenderer;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.class_2561;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5250;
import net.minecraft.class_5348;
import net.miretix.cobblecaps.client.CobbleCapsClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Appends the training marker to the name tag Cobblemon draws above a
 * Pokémon. The marker is added to the label when Cobblemon first measures
 * its width, so the rest of the name tag rendering picks it up.
 */
@Mixin(value = PokemonRenderer.class, remap = false)
public abstract class PokemonRendererMixin {

    /**
     * Set at the head of renderNameTag and read by the first width measurement in the same call,
     * so one static slot carries the entity between the two injections.
     */
    private static PokemonEntity cobblecaps$entity;

    @Inject(method = "renderNameTag", at = @At("HEAD"))
    private void cobblecaps$capture(PokemonEntity entity, class_2561 text, class_4587 poseStack,
            class_4597 buffersource, int packedLight, float value, CallbackInfo ci) {
        cobblecaps$entity = entity;
    }

    @ModifyArg(method = "renderNameTag",
            at = @At(value = "INVOKE", remap = true,
                    target = "Lnet/minecraft/class_327;method_27525(Lnet/minecraft/class_5348;)I",
                    ordinal = 0))
    private class_5348 cobblecaps$appendMarker(class_5348 sequence) {
        var entity = cobblecaps$entity;
        // Cleared on first use so a later width call, or a render where the head hook did not run,
        // never appends a stale entity's marker.
        cobblecaps$entity = null;

        // Only a mutable component can have the marker appended in place; any other label is
        // passed through unchanged.
        if (entity == null || !(sequence instanceof class_5250 mutable)) {
            return sequence;
        }

        class_2561 marker = CobbleCapsClient.marker(entity);
        if (marker == null) {
            return sequence;
        }

        // Appends in place, so the later drawing of the same component shows the marker too.
        mutable.method_10852(marker);

        return sequence;
    }
}
