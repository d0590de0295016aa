/*
 * Injects at the head of class_310's method_1583. When TrainerReach.tryTalk reports a far trainer
 * was addressed, the callback is cancelled and the rest of that method does not run.
 */
package net.miretix.cobbleskynpcs.mixin;

import net.minecraft.class_310;
import net.miretix.cobbleskynpcs.client.TrainerReach;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Right-click a far trainer: intercepts the use key client-side. */
@Mixin(class_310.class)
public abstract class MinecraftUseMixin {

    @Inject(method = "method_1583", at = @At("HEAD"), cancellable = true)
    private void cobbleskynpcs$farTrainer(CallbackInfo ci) {
        if (TrainerReach.tryTalk((class_310) (Object) this)) ci.cancel();
    }
}
