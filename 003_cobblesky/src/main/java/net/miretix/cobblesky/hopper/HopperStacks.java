package net.miretix.cobblesky.hopper;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2286;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2614;
import net.minecraft.class_2680;

/**
 * Minimal pure-logic helpers behind the hopper patches.
 */
public final class HopperStacks {

    private HopperStacks() {}

    /**
     * How many items one hopper transfer moves: the whole stack, or a single item while a
     * comparator reads either of the two containers.
     */
    public static int amount(class_1799 stack, class_1937 level, class_1263 from, class_1263 to) {
        // Moving one item at a time keeps comparator output changing in single steps; with no
        // comparator the whole stack goes at once.
        return readByComparator(level, from) || readByComparator(level, to) ? 1 : stack.method_7947();
    }

    /**
     * Give back whatever the destination did not take, so a partial transfer never loses items.
     *
     * @param source        the container the items were pulled from
     * @param slot          the slot they were pulled from
     * @param original      the stack put back into that slot (mutated here)
     * @param originalCount the slot's count before the pull
     * @param removed       how many were pulled
     * @param leftover      what the destination did not take
     * @return the count actually moved
     */
    public static int restore(class_1263 source, int slot, class_1799 original, int originalCount,
                              int removed, class_1799 leftover) {
        // If the destination took 3 of 5 removed from a slot of 20, moved is 3 and the slot is set
        // back to 17.
        int moved = removed - leftover.method_7947();
        original.method_7939(originalCount - moved);
        source.method_5447(slot, original);
        return moved;
    }

    /**
     * Does a comparator read this hopper - either sitting right beside it, or reading it
     * through a solid block beside it?
     */
    private static boolean readByComparator(class_1937 level, class_1263 container) {
        if (!(container instanceof class_2614 hopper)) {
            return false;
        }
        class_2338 hopperPos = hopper.method_11016();
        // Only the four horizontal neighbours are checked, so a comparator above or below is never
        // counted.
        for (class_2350 dir : class_2350.class_2353.field_11062) {
            class_2338 pos = hopperPos.method_10093(dir);
            if (facesToward(level, pos, dir)) {
                return true;
            }
            // solid block beside the hopper, with a comparator behind it
            if (level.method_8477(pos) && level.method_8320(pos).method_26212(level, pos)
                    && facesToward(level, pos.method_10093(dir), dir)) {
                return true;
            }
        }
        return false;
    }

    private static boolean facesToward(class_1937 level, class_2338 pos, class_2350 dir) {
        if (!level.method_8477(pos)) {
            return false;
        }
        class_2680 state = level.method_8320(pos);
        // The comparator must face opposite the step direction, that is, point back at the hopper
        // or the block beside it.
        return state.method_27852(class_2246.field_10377) && state.method_11654(class_2286.field_11177) == dir.method_10153();
    }
}
