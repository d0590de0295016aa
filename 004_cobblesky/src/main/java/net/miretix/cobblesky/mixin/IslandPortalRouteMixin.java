/*
 * Short-circuits the portal destination lookup at its head. When NetherPortals.handles accepts the
 * source level, NetherPortals.destination supplies the result and vanilla's own search never runs.
 * For other levels vanilla proceeds.
 */
package net.miretix.cobblesky.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_2423;
import net.minecraft.class_3218;
import net.minecraft.class_5454;
import net.miretix.cobblesky.nether.NetherPortals;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Routes Nether portal destinations through NetherPortals for every level it handles.
 */
@Mixin(class_2423.class)
public class IslandPortalRouteMixin {

    @Inject(method = "method_60770", at = @At("HEAD"), cancellable = true)
    private void cobblesky$route(class_3218 level, class_1297 entity, class_2338 localPortalFoot,
                                 CallbackInfoReturnable<class_5454> cir) {
        if (NetherPortals.handles(level)) {
            // setReturnValue also cancels the original method, so whatever
            // NetherPortals.destination returns is passed straight back to the caller.
            cir.setReturnValue(NetherPortals.destination(level, entity, localPortalFoot));
        }
    }
}
