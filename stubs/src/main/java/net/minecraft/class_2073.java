// Stand-in for Minecraft's ItemPredicate (class_2073), for running the mods without the game.
package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

/** Which item stacks match: comp_1784 is the items accepted, any item when empty. */
public record class_2073(Optional<class_6885<class_1792>> comp_1784) implements Predicate<class_1799> {
    /** test */
    @Override
    public boolean test(class_1799 stack) {
        if (comp_1784.isEmpty()) return true;
        for (class_6880<class_1792> item : comp_1784.get()) if (stack.method_31574(item.comp_349())) return true;
        return false;
    }
}
