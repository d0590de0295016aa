/*
 * Keeps an EXP point count in a custom-data tag on the experience bottle item. stored reads that
 * tag, and BottleLore and the use and dispenser handlers all rely on it; bottle writes the tag
 * together with a display name and lore. The use callback sends stacks that hold points to drink,
 * which removes items and grants the points. The dispenser behavior drops such bottles as items
 * instead of throwing them.
 */
package net.miretix.cobblesky.exp;

import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1271;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2315;
import net.minecraft.class_2347;
import net.minecraft.class_2357;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2965;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_9279;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.config.Messages;

/**
 * Bottle o' Enchanting carrying a stored amount of experience points in its custom data.
 * Using such a bottle adds the stored points to the player.
 */
public final class BottledExp {
    /**
     * Tag key read by stored and written by bottle; stacks created before a change of key would
     * read as 0.
     */
    static final String KEY = "cobblesky_bottled_exp";

    private BottledExp() {}

    public static void register() {
        // Bottles with stored EXP are drunk on use: a plain right click drinks one item,
        // shift+right click drinks the whole carried stack.
        UseItemCallback.EVENT.register((player, level, hand) -> {
            class_1799 stack = player.method_5998(hand);
            int stored = stored(stack);
            // Stacks without stored points return here, so plain bottles are not drunk.
            if (stored <= 0) return class_1271.method_22430(stack);
            // Drinking happens only on the server, for a server player, while the module is
            // enabled. Both branches return the same result, so client and server answer alike.
            if (!level.method_8608() && player instanceof class_3222 sp && CobbleSky.isEnabled()) {
                drink(sp, stack, stored);
                return class_1271.method_22427(stack);
            }
            return class_1271.method_22427(stack);
        });
    }

    /**
     * Dispensers drop bottles holding stored EXP as items instead of throwing them; plain
     * bottles are still thrown as projectiles.
     */
    public static void registerDispenser() {
        // Both behaviors are created once at registration and reused for every dispense; the
        // stored count picks one per stack.
        class_2357 throwIt = new class_2965(class_1802.field_8287);
        class_2357 dropIt = new class_2347();
        class_2315.method_10009(class_1802.field_8287, (source, stack) ->
                stored(stack) > 0 ? dropIt.dispense(source, stack) : throwIt.dispense(source, stack));
    }

    public static int stored(class_1799 stack) {
        // Only the experience bottle item counts; empty stacks and other items give 0.
        if (stack.method_7960() || !stack.method_31574(class_1802.field_8287)) return 0;
        class_9279 data = stack.method_57824(class_9334.field_49628);
        if (data == null) return 0;
        class_2487 tag = data.method_57463();
        // A missing key gives 0, and a negative stored value is clamped to 0.
        return tag.method_10545(KEY) ? Math.max(0, tag.method_10550(KEY)) : 0;
    }

    /** A bottle item worth exactly {@code points}; its lore shows the level equivalent. */
    public static class_1799 bottle(int points) {
        class_1799 stack = new class_1799(class_1802.field_8287);
        class_2487 tag = new class_2487();
        tag.method_10569(KEY, points);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        // Non-italic style so the name and lore are not shown in italics.
        stack.method_57379(class_9334.field_49631, upright(Messages.get("bxp_item_name")));
        // The level count is derived from the points alone; for example 394 points gives 17
        // levels.
        List<class_2561> lore = Messages.lines("bxp_item_lore",
                        "amount", format(points), "levels", ExpMath.levelFor(points))
                .stream().map(BottledExp::upright).toList();
        stack.method_57379(class_9334.field_49632, new class_9290(lore));
        return stack;
    }

    /** Drinks bottles from the stack and grants their stored points. */
    private static void drink(class_3222 player, class_1799 stack, int stored) {
        // Shift drinks the whole carried stack; plain right-click drinks ONE.
        int count = player.method_5715() ? stack.method_7947() : 1;
        // long because stored times count can exceed int, e.g. Integer.MAX_VALUE times 64.
        long total = (long) stored * count;
        int levelBefore = player.field_7520;
        // The stack shrinks by count before the points are granted.
        stack.method_7934(count);
        // The grant takes an int, so large totals go out in chunks; 3,000,000,000 points become
        // one call of Integer.MAX_VALUE and one of the remainder.
        for (long left = total; left > 0; left -= Integer.MAX_VALUE) {
            player.method_7255((int) Math.min(left, Integer.MAX_VALUE));
        }
        // The sound depends on whether the grant raised the player's level.
        player.method_51469().method_43128(null, player.method_23317(), player.method_23318(),
                player.method_23321(),
                player.field_7520 > levelBefore ? class_3417.field_14709 : class_3417.field_14627,
                class_3419.field_15248, 0.75F, 1.0F);
        Messages.actionBar(player, "bxp_drank", "amount", format(total));
    }

    private static class_2561 upright(class_2561 line) {
        return class_2561.method_43473().method_27694(s -> s.method_10978(false)).method_10852(line);
    }

    /**
     * Locale.ROOT always groups digits with commas, whatever the server's default locale is:
     * 1234567 becomes "1,234,567".
     */
    static String format(long n) {
        return String.format(Locale.ROOT, "%,d", n);
    }
}
