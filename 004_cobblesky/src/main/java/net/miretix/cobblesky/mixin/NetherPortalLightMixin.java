/*
 * Hooks the fire block's placement callback. In a server level that CobbleSky.isNetherWorld
 * accepts, it looks for a portal shape at the fire's position. If one is found, it creates the
 * portal and cancels the remaining placement code. Elsewhere, or with no valid frame, vanilla
 * behavior runs.
 */
package net.miretix.cobblesky.mixin;

import java.util.Optional;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2424;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_4770;
import net.miretix.cobblesky.CobbleSky;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * In the Nether world, fire placed inside a valid portal frame lights the portal and skips the
 * rest of the fire's placement logic.
 */
@Mixin(class_4770.class)
public class NetherPortalLightMixin {

    @Inject(method = "method_9615", at = @At("HEAD"), cancellable = true)
    private void cobblesky$lightPortal(class_2680 state, class_1937 level, class_2338 pos,
                                       class_2680 oldState, boolean moving, CallbackInfo ci) {
        // Returns early when the old state is already the same block, so state changes of existing
        // fire do not retry the portal check.
        if (oldState.method_27852(state.method_26204())) return;
        if (!(level instanceof class_3218 server) || !CobbleSky.isNetherWorld(server)) return;
        Optional<class_2424> shape = class_2424.method_30485(
            level, pos, class_2350.class_2351.field_11048);
        // An empty Optional means no valid frame on the given axis around pos, and the fire is
        // placed normally.
        if (shape.isPresent()) {
            // Cancelling after method_10363 stops the rest of the fire's placement code from
            // running for this call.
            shape.get().method_10363();
            ci.cancel();
        }
    }
}
