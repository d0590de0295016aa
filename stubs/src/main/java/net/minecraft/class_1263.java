// Stand-in for Minecraft's Inventory (class_1263), for running the mods without the game.
package net.minecraft;

/** Numbered slots of item stacks. */
public interface class_1263 {
    /** size */
    int method_5439();

    /** getStack */
    class_1799 method_5438(int slot);

    /** removeStack(slot, amount): takes up to amount items out of the slot */
    class_1799 method_5434(int slot, int amount);

    /** setStack */
    void method_5447(int slot, class_1799 stack);

    /** markDirty */
    void method_5431();

    /** isValid: whether the stack may go into the slot (by hoppers); any by default */
    default boolean method_5437(int slot, class_1799 stack) { return true; }
}
