// Stand-in for Minecraft's PlayerInventory (class_1661), for running the mods without the game.
package net.minecraft;

/**
 * A player's 41 slots, numbered as in the game: 0-8 the hotbar, 9-35 the rest of the main inventory, 36-39 the
 * armor, 40 the off hand. The selected hotbar slot, the main hand, is always slot 0 here.
 */
public class class_1661 implements class_1263 {
    /** Stand-in: the slot of the off hand. */
    static final int OFF_HAND = 40;
    private final class_2371<class_1799> stacks = class_2371.method_10213(41, class_1799.field_8037);

    class_1661() {
    }

    @Override public int method_5439() { return stacks.size(); }

    @Override public class_1799 method_5438(int slot) { return slot >= 0 && slot < stacks.size() ? stacks.get(slot) : class_1799.field_8037; }

    @Override
    public class_1799 method_5434(int slot, int amount) { return method_5438(slot).split(amount); }

    @Override public void method_5447(int slot, class_1799 stack) { stacks.set(slot, stack); }

    @Override public void method_5431() { }

    /**
     * insertStack: merges the stack into the main hand, the off hand and the main inventory, then into empty main
     * slots; the stack keeps what did not fit. True when its last round put items in (so false if some are left).
     */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        int before;
        do {
            before = stack.method_7947();
            int slot = slotWithRoom(stack);
            if (slot < 0) for (int i = 0; i < 36 && slot < 0; i++) if (stacks.get(i).method_7960()) slot = i;
            if (slot < 0) break;
            class_1799 there = stacks.get(slot);
            if (there.method_7960()) {
                there = stack.method_7972();
                there.method_7939(0);
                stacks.set(slot, there);
            }
            int moved = Math.min(stack.method_7947(), stack.method_7914() - there.method_7947());
            there.method_7933(moved);
            stack.method_7934(moved);
        } while (!stack.method_7960() && stack.method_7947() < before);
        return stack.method_7947() < before;
    }

    private int slotWithRoom(class_1799 stack) {
        for (int i = -2; i < 36; i++) {
            int slot = i == -2 ? 0 : i == -1 ? OFF_HAND : i;
            class_1799 there = stacks.get(slot);
            if (!there.method_7960() && class_1799.method_31577(there, stack) && there.method_7947() < there.method_7914()) return slot;
        }
        return -1;
    }
}
