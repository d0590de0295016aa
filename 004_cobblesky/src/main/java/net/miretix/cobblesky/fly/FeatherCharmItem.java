/*
 * Defines a consumable item that, when used on the server, extends the user's Lightweight effect
 * by CHARM_TICKS and spends one charm from the stack, then plays a sound. It never turns on flight
 * itself: IslandFlight's per-tick check reads the effect this item sets and grants flight from it.
 */
package net.miretix.cobblesky.fly;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Feather Charm — a consumable that grants flight on the island for a while. Using it adds
 * 10 minutes (12000 ticks) of {@link IslandFlight#LIGHTWEIGHT} to the user; {@link IslandFlight}
 * grants flight while that effect is active.
 */
public final class FeatherCharmItem extends class_1792 {

    /** Ticks added per use: ten minutes of allowed flight. */
    public static final int CHARM_TICKS = 12000;

    public FeatherCharmItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // Client-side calls and non-server players get a pass result with the stack unchanged, so
        // the effect change and the stack spend happen only once, on the server.
        if (level.method_8608() || !(player instanceof class_3222 serverPlayer)) {
            return class_1271.method_22427(stack);
        }
        // Extend any remaining time rather than resetting it.
        class_1293 current = serverPlayer.method_6112(IslandFlight.LIGHTWEIGHT);
        // With no active effect the count starts at 0, so a first use grants exactly 12000 ticks.
        int remaining = current == null ? 0 : current.method_5584();
        // The sum is taken in long and clamped to Integer.MAX_VALUE so it can't wrap negative. For
        // example, 600 ticks left gives 12600, while a value near the int limit stops at the
        // limit.
        int total = (int) Math.min(Integer.MAX_VALUE, (long) remaining + CHARM_TICKS);

        // The old instance is removed before the longer one is added, so the new total replaces it
        // outright instead of depending on how two instances would be merged.
        serverPlayer.method_6016(IslandFlight.LIGHTWEIGHT);
        serverPlayer.method_6092(new class_1293(IslandFlight.LIGHTWEIGHT, total, 0, false, false, true));
        // One charm is spent per use, and only after the effect has been applied.
        stack.method_57008(1, serverPlayer);

        level.method_43128(null, serverPlayer.method_23317(), serverPlayer.method_23318(), serverPlayer.method_23321(),
                class_3417.field_14869, class_3419.field_15248, 0.8F, 1.4F);
        return class_1271.method_22428(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 flag) {
        tooltip.add(class_2561.method_43471("item.cobblesky.feather_charm.tip1").method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43471("item.cobblesky.feather_charm.tip2").method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43471("item.cobblesky.feather_charm.tip3").method_27692(class_124.field_1063));
    }
}
