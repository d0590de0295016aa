/*
 * Replaces the int that method_24928 reads from the enchantment with a raised ceiling: the larger
 * of that value and the level the same enchantment already has on either input stack. levelOn
 * reads one stack's level by scanning its enchantment entries.
 */
package net.miretix.cobblesky.mixin;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.class_1703;
import net.minecraft.class_1706;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_6880;
import net.miretix.cobblesky.CobbleSky;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Lets the anvil keep enchantment levels above the vanilla maximum: the cap becomes the highest
 * of the enchantment's max level and the level already on either input.
 */
@Mixin(class_1706.class)
public abstract class AnvilAboveMaxMixin {

    /**
     * Set the first time a raised cap is returned, so the info line is logged once per run rather
     * than on every anvil update.
     */
    @Unique private static volatile boolean cobblesky$announced = false;

    /** Optional hook: if the max-level call is not found, the anvil keeps vanilla behavior. */
    @Redirect(method = "method_24928", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/class_1887;method_8183()I"),
        require = 0)
    private int cobblesky$capAtInputs(class_1887 enchantment) {
        int cap = enchantment.method_8183();
        class_1703 menu = (class_1703) (Object) this;
        // Slots 0 and 1 are read here. For example, a base cap of 5 with a left item at 7 and a
        // right item at 6 gives 7, so the anvil keeps 7 instead of clamping to 5.
        for (int slot = 0; slot < 2; slot++) {
            cap = Math.max(cap, levelOn(menu.method_7611(slot).method_7677(), enchantment));
        }
        if (cap > enchantment.method_8183() && !cobblesky$announced) {
            cobblesky$announced = true;
            CobbleSky.LOGGER.info("[CobbleSky] anvil above-max levels active");
        }
        return cap;
    }

    @Unique
    private static int levelOn(class_1799 stack, class_1887 enchantment) {
        // An empty stack gives 0, which can never raise the cap.
        if (stack.method_7960()) return 0;
        for (Object2IntMap.Entry<class_6880<class_1887>> e
                : class_1890.method_57532(stack).method_57539()) {
            // The holder's value is compared by identity, and an enchantment absent from the stack
            // yields 0.
            if (e.getKey().comp_349() == enchantment) return e.getIntValue();
        }
        return 0;
    }
}
