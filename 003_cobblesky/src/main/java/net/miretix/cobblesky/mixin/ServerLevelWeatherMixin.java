package net.miretix.cobblesky.mixin;

import net.minecraft.class_2596;
import net.minecraft.class_3218;
import net.minecraft.class_3324;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Scopes weather packets to just the level that changed, not the entire server.
 *
 * <p>The weather tick broadcasts its packets to every player by default; this redirects that
 * broadcast to the players in this level's dimension only.</p>
 */
@Mixin(class_3218.class)
public abstract class ServerLevelWeatherMixin {

    /**
     * This replaces the single all-players broadcast inside the weather tick. If that call's
     * signature changes, the redirect will no longer apply.
     */
    @Redirect(method = "method_39501", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3324;method_14581(Lnet/minecraft/class_2596;)V"))
    private void cobblesky$scopeWeatherToDimension(class_3324 players, class_2596<?> packet) {
        class_3218 self = (class_3218) (Object) this;
        // Only players in this dimension are told. PlayerListWeatherMixin clears leftover rain for
        // players arriving from elsewhere.
        players.method_14589(packet, self.method_27983());
    }
}
