package net.miretix.cobblesky.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2344;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.miretix.cobblesky.island.IslandProtection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Prevents players from turning farmland back to dirt where island protection doesn't let them
 * build. A small, cancel-only mixin on the farmland-to-dirt conversion.
 */
@Mixin(class_2344.class)
public abstract class FarmBlockTrampleMixin {

    /**
     * Cancels the conversion (leaving the farmland intact) when the entity causing it is a
     * player, or is ridden by a controlling player, who may not build at that position.
     */
    @Inject(method = "method_10125", at = @At("HEAD"), cancellable = true)
    private static void cobblesky$protectTrample(class_1297 entity, class_2680 state, class_1937 level, class_2338 pos,
            CallbackInfo ci) {
        if (entity == null || level.method_8608()) {
            return;
        }
        // The responsible player is either the entity itself or the controlling passenger of a
        // ridden entity.
        class_3222 player = entity instanceof class_3222 self ? self
                : entity.method_5642() instanceof class_3222 rider ? rider : null;
        // Entities with no responsible player still convert farmland as usual.
        if (player == null) {
            return;
        }
        if (!IslandProtection.canBuild(player, pos)) {
            // Cancelling at HEAD skips the whole conversion, so the farmland stays.
            ci.cancel();
        }
    }
}
