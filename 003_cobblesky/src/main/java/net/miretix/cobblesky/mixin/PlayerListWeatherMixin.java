package net.miretix.cobblesky.mixin;

import net.minecraft.class_2668;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Clears stale client weather when a player is sent a level's info.
 *
 * <p>Weather updates are only sent to players in the level whose weather changed, so a client
 * arriving from a raining dimension can keep showing rain. When the level being entered is not
 * raining, the client is explicitly told the rain has stopped and both rain and thunder
 * gradients are zero.</p>
 */
@Mixin(class_3324.class)
public abstract class PlayerListWeatherMixin {

    /**
     * At TAIL the level's info has already gone out, so these packets are the last weather state
     * the client sees.
     */
    @Inject(method = "method_14606", at = @At("TAIL"))
    private void cobblesky$clearStaleWeather(class_3222 player, class_3218 level, CallbackInfo ci) {
        // A raining level keeps whatever weather state was already sent.
        if (level.method_8419()) {
            return;
        }
        // The stop-rain packet is sent first, then both gradients are set to zero. All three
        // packets are needed to clear rain and thunder fully.
        player.field_13987.method_14364(new class_2668(class_2668.field_25647, 0.0F));
        player.field_13987.method_14364(new class_2668(class_2668.field_25652, 0.0F));
        player.field_13987.method_14364(new class_2668(class_2668.field_25653, 0.0F));
    }
}
