/*
 * Replaces the hopper's eject and pull transfers so that one call can move several items of a
 * stack at once. Each injector cancels vanilla by setting a return value, except eject when no
 * target resolves, which falls through to vanilla. Both split off up to HopperStacks.amount items,
 * insert them with method_11260, and pass any leftover to HopperStacks.restore together with the
 * slot's count before the split and the number removed. A transfer succeeds when the whole split
 * went in or restore reports more than zero, and only then is method_5431 called.
 */
package net.miretix.cobblesky.mixin;

import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2377;
import net.minecraft.class_2586;
import net.minecraft.class_2614;
import net.minecraft.class_2615;
import net.miretix.cobblesky.hopper.HopperStacks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets hoppers move more than one item per transfer.
 *
 * <p>The two transfers ({@code method_11246} eject, {@code method_11261} pull) are replaced at
 * their head: the mixin resolves the target through the shadowed vanilla accessors, gates it
 * with the same vanilla checks, takes as many items as {@link HopperStacks#amount} allows and
 * puts back whatever could not be inserted with {@link HopperStacks#restore}.</p>
 */
@Mixin(class_2614.class)
public abstract class HopperStackMixin {

    @Shadow
    private static class_1263 method_11255(class_1937 level, class_2338 pos, class_2614 hopper) {
        // Never runs: Mixin binds the shadow to the target class's own static method.
        throw new AssertionError();
    }

    @Shadow
    private static boolean method_11258(class_1263 container, class_2350 direction) {
        throw new AssertionError();
    }

    @Shadow
    private static boolean method_11252(class_1263 hopper, class_1263 container, class_1799 stack, int slot,
            class_2350 direction) {
        throw new AssertionError();
    }

    /** Eject transfer: hopper → the container it faces. */
    @Inject(method = "method_11246", at = @At("HEAD"), cancellable = true)
    private static void cobblesky$ejectStacks(class_1937 level, class_2338 pos, class_2614 hopper,
            CallbackInfoReturnable<Boolean> cir) {
        class_1263 target = method_11255(level, pos, hopper);
        if (target == null) {
            return; // vanilla handles it
        }
        // The direction property read from the hopper's block state, reversed, is the side passed
        // for insertion into the target.
        class_2350 side = hopper.method_11010().method_11654(class_2377.field_11129).method_10153();
        // When this check holds, the transfer reports failure without touching any slot.
        if (method_11258(target, side)) {
            cir.setReturnValue(false);
            return;
        }
        // Slots are scanned in order and the loop stops at the first slot that makes progress, so
        // at most one slot moves per call.
        for (int slot = 0; slot < hopper.method_5439(); ++slot) {
            class_1799 stack = hopper.method_5438(slot);
            if (stack.method_7960()) {
                continue;
            }
            // The count is read before method_5434 shrinks the same stack object, so restore can
            // rebuild the slot from these values.
            int before = stack.method_7947();
            class_1799 extracted = hopper.method_5434(slot, HopperStacks.amount(stack, level, hopper, target));
            int moved = extracted.method_7947();
            class_1799 remainder = class_2614.method_11260(hopper, target, extracted, side);
            // For example, 16 items split off and all 16 accepted leaves an empty remainder, so
            // the call reports success.
            if (remainder.method_7960()) {
                target.method_5431();
                cir.setReturnValue(true);
                return;
            }
            // A slot where nothing was accepted falls through to try the next slot.
            if (HopperStacks.restore(hopper, slot, stack, before, moved, remainder) > 0) {
                target.method_5431();
                cir.setReturnValue(true);
                return;
            }
        }
        cir.setReturnValue(false);
    }

    /**
     * Pull transfer: container → hopper. Without a known level only a single item is taken.
     */
    @Inject(method = "method_11261", at = @At("HEAD"), cancellable = true)
    private static void cobblesky$pullStacks(class_2615 hopper, class_1263 inventory, int slot, class_2350 side,
            CallbackInfoReturnable<Boolean> cir) {
        class_1799 stack = inventory.method_5438(slot);
        // Fails early on an empty slot or when the shadowed extraction check rejects this slot and
        // side.
        if (stack.method_7960() || !method_11252(hopper, inventory, stack, slot, side)) {
            cir.setReturnValue(false);
            return;
        }
        class_1937 level = hopper instanceof class_2586 block ? block.method_10997()
                : hopper instanceof class_1297 entity ? entity.method_37908() : null;
        int allowed = level == null ? 1 : HopperStacks.amount(stack, level, inventory, hopper);
        int before = stack.method_7947();
        class_1799 extracted = inventory.method_5434(slot, allowed);
        int moved = extracted.method_7947();
        // Unlike eject, no side is given for insertion into the hopper.
        class_1799 remainder = class_2614.method_11260(inventory, hopper, extracted, null);
        if (remainder.method_7960()) {
            inventory.method_5431();
            cir.setReturnValue(true);
            return;
        }
        if (HopperStacks.restore(inventory, slot, stack, before, moved, remainder) > 0) {
            inventory.method_5431();
            cir.setReturnValue(true);
        } else {
            cir.setReturnValue(false);
        }
    }
}
