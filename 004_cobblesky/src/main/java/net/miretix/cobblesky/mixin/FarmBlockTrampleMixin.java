/*
 * Runs before the farmland trample method and cancels it, leaving the block as it is, in two
 * cases. The first is a Pokémon entity with tethering data. The second is a server player who
 * fails IslandProtection.canBuild at the block position, whether that player is the trampling
 * entity itself or the one returned by its method_5642.
 */
package net.miretix.cobblesky.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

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

/** Cancel farmland trampling by tethered Pokémon and by players (or their mounts) who may not build there. */
@Mixin(value = class_2344.class)
public abstract class FarmBlockTrampleMixin {

    @Inject(method = "method_10125", at = @At("HEAD"), cancellable = true)
    private static void cobblesky$protectTrample(class_1297 entity, class_2680 state, class_1937 level, class_2338 pos,
                                                 CallbackInfo ci) {
        // Null entities and calls where method_8608 is true fall through to vanilla trampling
        // untouched.
        if (entity == null || level.method_8608()) return;

        if (entity instanceof PokemonEntity pokemon && pokemon.getTethering() != null) {
            ci.cancel();
            return;
        }

        // A player trampling directly is checked. Otherwise the server player from method_5642, if
        // any, is checked. Any other entity, such as an untethered wild mob, tramples as normal.
        class_3222 player = entity instanceof class_3222 self ? self
            : entity.method_5642() instanceof class_3222 rider ? rider : null;
        if (player != null && !IslandProtection.canBuild(player, pos)) ci.cancel();
    }
}
