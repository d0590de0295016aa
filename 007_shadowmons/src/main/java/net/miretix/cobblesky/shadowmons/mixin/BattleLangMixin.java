/*
 * Cuts in at the start of Cobblemon's battleLang helper. For the start.shadowboost key it skips
 * the stock lang lookup and returns ShadowBoost's text built from the first argument.
 */
package net.miretix.cobblesky.shadowmons.mixin;

import net.minecraft.class_5250;
import net.miretix.cobblesky.shadowmons.ShadowBoost;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Supplies the Shadow Boost battle line from ShadowBoost instead of the stock lang lookup. */
@Mixin(targets = "com/cobblemon/mod/common/util/LocalizationUtilsKt", remap = false)
public abstract class BattleLangMixin {

    @Inject(method = "battleLang", at = @At("HEAD"), cancellable = true)
    private static void shadowmons$shadowBoostMessage(String key, Object[] objects, CallbackInfoReturnable<class_5250> cir) {
        // The length check keeps objects[0] from throwing when the key comes with no arguments,
        // and then the stock lookup runs.
        if ("start.shadowboost".equals(key) && objects.length > 0) {
            cir.setReturnValue(ShadowBoost.message(objects[0]));
        }
    }
}
