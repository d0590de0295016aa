/*
 * At the head of the connection's send method, the packet argument is swapped for whatever
 * BottleLore.rewrite returns, so the rest of the send path handles the replacement.
 */
package net.miretix.cobblesky.mixin;

import net.minecraft.class_2596;
import net.minecraft.class_3244;
import net.minecraft.class_8609;
import net.miretix.cobblesky.exp.BottleLore;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Passes each outgoing game packet through BottleLore for the receiving player before it is sent.
 */
@Mixin(class_8609.class)
public abstract class BottleLoreSendMixin {

    @ModifyVariable(method = "method_52391(Lnet/minecraft/class_2596;"
        + "Lnet/minecraft/class_7648;)V",
        at = @At("HEAD"), argsOnly = true, require = 0)
    private class_2596<?> cobblesky$bottlePreview(class_2596<?> packet) {
        // Only handlers of the class_3244 subtype whose player field is non-null are rewritten.
        // Every other handler sends the packet unchanged.
        if (((Object) this) instanceof class_3244 game && game.field_14140 != null) {
            return BottleLore.rewrite(game.field_14140, packet);
        }
        return packet;
    }
}
