// Stand-in for Minecraft's HopperBlockEntity (class_2614), for running the mods without the game.
package net.minecraft;

/** A hopper's five slots; the stand-in does not tick hoppers, but moves stacks as they do when asked. */
public class class_2614 extends class_2624 implements class_2615 {
    private static final class_2591<class_2614> TYPE = class_2591.class_2592.method_20528(class_2614::new).method_11034(null);
    private class_2371<class_1799> inventory = class_2371.method_10213(5, class_1799.field_8037);

    public class_2614(class_2338 pos, class_2680 state) { super(TYPE, pos, state); }

    @Override public int method_5439() { return inventory.size(); }

    @Override protected class_2371<class_1799> method_11282() { return inventory; }

    @Override protected void method_11281(class_2371<class_1799> stacks) { this.inventory = stacks; }

    @Override protected class_2561 method_17823() { return class_2561.method_43471("container.hopper"); }

    /** createScreenHandler: the stand-in has no hopper menu */
    @Override protected class_1703 method_5465(int syncId, class_1661 playerInventory) { return null; }

    /**
     * transfer: puts a stack into an inventory, slot by slot, into the first empty slot or onto stacks of the same
     * item; what did not fit
     */
    public static class_1799 method_11260(class_1263 from, class_1263 to, class_1799 stack, class_2350 side) {
        boolean moved = false;
        for (int slot = 0; slot < to.method_5439() && !stack.method_7960(); slot++) {
            if (!to.method_5437(slot, stack)) continue;
            class_1799 there = to.method_5438(slot);
            if (there.method_7960()) {
                to.method_5447(slot, stack);
                stack = class_1799.field_8037;
                moved = true;
            } else if (class_1799.method_31577(there, stack) && there.method_7947() < there.method_7914()) {
                int n = Math.min(stack.method_7947(), there.method_7914() - there.method_7947());
                there.method_7933(n);
                stack.method_7934(n);
                moved = n > 0;
            }
        }
        if (moved) to.method_5431();
        return stack;
    }
}
