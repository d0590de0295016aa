package net.miretix.cobbleskynpcs.mixin;

import net.minecraft.class_2879;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.miretix.cobbleskynpcs.trainer.BalloonClicks;
import net.miretix.cobbleskynpcs.trainer.TrainerBattles;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Forwards the player's swing to the balloon and far-trainer click handlers. */
@Mixin(class_3244.class)
public abstract class ServerSwingMixin {

    @Shadow public class_3222 field_14140;

    /**
     * Runs at HEAD and never cancels, so the vanilla swing handling still follows.
     */
    @Inject(method = "method_12052", at = @At("HEAD"))
    private void cobbleskynpcs$balloonClick(class_2879 packet, CallbackInfo ci) {
        // Only act on the server thread; the packet handler is first entered off-thread.
        if (field_14140 != null && field_14140.method_5682() != null
                && field_14140.method_5682().method_18854()) {
            // Both handlers see every swing; each must ignore swings that are not meant for it.
            BalloonClicks.onClick(field_14140);
            TrainerBattles.onFarClick(field_14140);
        }
    }
}
