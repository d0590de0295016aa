/*
 * Post-processes the spawn list at return, only for the category field_6302 in a level that
 * CobbleSky.isNetherWorld accepts. Entries whose type is in BLOCKED are dropped, and a new
 * weighted list is built from the rest. Other categories, other levels, and lists with no blocked
 * entry pass through untouched.
 */
package net.miretix.cobblesky.mixin;

import java.util.Set;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1948;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2794;
import net.minecraft.class_3218;
import net.minecraft.class_5138;
import net.minecraft.class_5483;
import net.minecraft.class_6012;
import net.minecraft.class_6880;
import net.miretix.cobblesky.CobbleSky;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Removes the blocked fortress mobs from the monster spawn lists of the Nether world.
 */
@Mixin(class_1948.class)
public class NetherFortressMobsMixin {

    /**
     * Each spawn entry's type field is looked up here. Set.of rejects duplicates, so the two
     * constants must be different types or class loading fails.
     */
    private static final Set<class_1299<?>> BLOCKED = Set.of(class_1299.field_6099, class_1299.field_6076);

    @Inject(method = "method_29950", at = @At("RETURN"), cancellable = true)
    private static void cobblesky$noFortressMobs(class_3218 level, class_5138 structures,
            class_2794 generator, class_1311 category, class_2338 pos, class_6880<class_1959> biome,
            CallbackInfoReturnable<class_6012<class_5483.class_1964>> cir) {
        if (category != class_1311.field_6302 || !CobbleSky.isNetherWorld(level)) return;
        class_6012<class_5483.class_1964> list = cir.getReturnValue();
        // This early return keeps the original list instance when nothing would be removed,
        // avoiding a rebuild in the common case.
        if (list.method_34994().stream().noneMatch(data -> BLOCKED.contains(data.field_9389))) return;

        // Surviving entries keep their own weights. For example, four entries with one blocked
        // become a three-entry list, and if every entry is blocked the result is empty.
        cir.setReturnValue(class_6012.method_34988(list.method_34994().stream()
            .filter(data -> !BLOCKED.contains(data.field_9389))
            .toList()));
    }
}
