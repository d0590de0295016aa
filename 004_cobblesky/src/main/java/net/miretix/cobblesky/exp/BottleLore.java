/*
 * Rewrites outgoing inventory packets separately for each viewer, so that stacks holding stored
 * EXP show a preview based on that viewer's own total. rewrite is the entry point, forViewer
 * builds the altered copy, and previewLine does the level math through ExpMath. tick and lastTotal
 * form a polling loop: when a total changes, the menu is resynced, and the resent packets pass
 * back through rewrite with fresh numbers. A player's first pass only records a total and never
 * resyncs. forget drops the entry, so the next pass treats that player as new.
 */
package net.miretix.cobblesky.exp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2649;
import net.minecraft.class_2653;
import net.minecraft.class_3222;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.config.Messages;

/**
 * Per-viewer preview lore for bottles holding stored EXP: outgoing slot and container
 * packets get copies of those stacks with lines showing what drinking them would do to
 * the viewing player's level. The lines are marked by a style insertion so that old
 * preview lines are stripped before new ones are added.
 *
 * <p>Every ten ticks, players whose EXP total changed and whose open menu holds such a
 * bottle get their menu resynced, so the preview follows their current total.
 * Nothing is rewritten while the module is disabled.
 */
public final class BottleLore {
    /** The style insertion marking the preview lines added here. */
    private static final String MARKER = "cobblesky:bxp_preview";

    /** Viewer EXP totals as of the last resync pass. */
    private static final Map<UUID, Long> lastTotal = new ConcurrentHashMap<>();

    /**
     * Set by announce on the first rewrite that changes anything, so the log line is written once
     * per run; it is never reset.
     */
    private static volatile boolean announced = false;

    private BottleLore() {}

    /**
     * Per-viewer rewrite for a single slot update or a whole container content packet.
     * Packets without any stack holding stored EXP pass through untouched, as does
     * everything while the module is off.
     */
    public static class_2596<?> rewrite(class_3222 viewer, class_2596<?> packet) {
        if (!CobbleSky.isEnabled()) return packet;
        if (packet instanceof class_2653 slot) {
            // A slot packet without a stored-EXP stack is returned as the same instance, so
            // ordinary traffic is not rebuilt.
            if (BottledExp.stored(slot.method_11449()) <= 0) return packet;
            announce();
            // The rebuilt packet keeps the original's three header values and replaces only the
            // stack with the viewer's copy.
            return new class_2653(slot.method_11452(), slot.method_37439(), slot.method_11450(),
                    forViewer(viewer, slot.method_11449()));
        }
        if (packet instanceof class_2649 content) {
            // The cursor stack is checked first, and the loop stops at the first slot holding
            // stored EXP.
            boolean any = BottledExp.stored(content.method_37437()) > 0;
            for (class_1799 stack : content.method_11441()) {
                if (any) break;
                any = BottledExp.stored(stack) > 0;
            }
            if (!any) return packet;
            announce();
            // The list is sized to the original and then filled slot by slot; forViewer hands back
            // non-EXP stacks unchanged, so only bottles become copies.
            class_2371<class_1799> items =
                    class_2371.method_10213(content.method_11441().size(), class_1799.field_8037);
            for (int i = 0; i < items.size(); i++) {
                items.set(i, forViewer(viewer, content.method_11441().get(i)));
            }
            return new class_2649(content.method_11440(), content.method_37438(), items,
                    forViewer(viewer, content.method_37437()));
        }
        return packet;
    }

    /**
     * The stack as this viewer should see it: any previous preview stripped, and - if the
     * stack actually holds EXP - a fresh one- or two-line preview inserted into the lore
     * (the single-item line, then the stack-scaled line when count > 1).
     */
    static class_1799 forViewer(class_3222 viewer, class_1799 stack) {
        int stored = BottledExp.stored(stack);
        if (stored <= 0) return stack;

        // The preview goes on a copy, so the stack passed in keeps its own lore.
        class_1799 copy = stack.method_7972();
        // A stack without lore yields the empty default, so lines starts empty.
        class_9290 old = copy.method_57825(class_9334.field_49632, class_9290.field_49340);
        List<class_2561> lines = new ArrayList<>();
        for (class_2561 line : old.comp_2400()) {
            // Lines whose style insertion equals MARKER are earlier previews, and dropping them
            // stops repeated rewrites from stacking previews. The lore written by
            // BottledExp.bottle sets only italics, so it is kept.
            if (!MARKER.equals(line.method_10866().method_10955())) lines.add(line);
        }

        // The total comes from the viewer, not from whoever owns the stack, so two players see
        // different numbers on the same bottle.
        long have = ExpMath.total(viewer);
        List<class_2561> preview = new ArrayList<>();
        preview.add(previewLine("bxp_lore_one", have, stored, 1));
        if (stack.method_7947() > 1) {
            preview.add(previewLine("bxp_lore_stack", have, stored, stack.method_7947()));
        }
        // After the first lore line, or as the first line when there is no lore.
        lines.addAll(Math.min(1, lines.size()), preview);
        copy.method_57379(class_9334.field_49632, new class_9290(lines));
        return copy;
    }

    /**
     * One preview line: the viewer's level now, the level after drinking {@code count} of
     * this stack, and how far into that level (in percent) the total would be.
     */
    private static class_2561 previewLine(String key, long have, int stored, int count) {
        // The long cast keeps stored times count from overflowing int, since a stack of 64 bottles
        // can each hold up to Integer.MAX_VALUE.
        long after = have + (long) stored * count;
        int to = ExpMath.levelFor(after);
        long into = after - ExpMath.totalForLevel(to);
        // Example: have 0, stored 400, count 1 gives after 400; levelFor gives 17 (394 reached,
        // 441 not), into 6, span(17) 47, so percent is 600 / 47 = 12.
        int percent = (int) (into * 100 / ExpMath.span(to));
        return class_2561.method_43473()
                .method_27694(s -> s.method_10978(false).method_10975(MARKER))
                .method_10852(Messages.get(key,
                        "from", ExpMath.levelFor(have), "to", to,
                        "percent", percent, "count", count));
    }

    /**
     * Every ten ticks: any player whose EXP total changed since the last pass and whose
     * open menu holds a bottle with stored EXP gets that menu resynced, so the rewrite
     * recomputes the preview from the current total.
     */
    public static void tick(MinecraftServer server) {
        // Runs only on server ticks divisible by ten.
        if (server.method_3780() % 10 != 0) return;
        for (class_3222 player : server.method_3760().method_14571()) {
            long total = ExpMath.total(player);
            // put returns the earlier total, or null the first time a player is seen; in that case
            // the total is only recorded.
            Long previous = lastTotal.put(player.method_5667(), total);
            // previous is unboxed here, so the values are compared as numbers, not as objects.
            if (previous != null && previous != total) {
                class_1703 menu = player.field_7512;
                if (holdsBottle(menu)) {
                    // Resending the menu's contents makes them pass through rewrite again with the
                    // new total.
                    menu.method_34252();
                }
            }
        }
    }

    public static void forget(class_3222 player) {
        lastTotal.remove(player.method_5667());
    }

    /** Whether the cursor stack or any slot of the menu holds stored EXP. */
    private static boolean holdsBottle(class_1703 menu) {
        // The stack held on the cursor counts as well, so a bottle being carried also keeps its
        // preview current.
        if (BottledExp.stored(menu.method_34255()) > 0) return true;
        for (class_1735 slot : menu.field_7761) {
            if (BottledExp.stored(slot.method_7677()) > 0) return true;
        }
        return false;
    }

    private static void announce() {
        if (announced) return;
        announced = true;
        CobbleSky.LOGGER.info("[CobbleSky] Bottled EXP preview lore active");
    }
}
