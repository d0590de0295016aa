// Stand-in for Minecraft's Slot (class_1735), for running the mods without the game.
package net.minecraft;

/** One slot of a menu: a slot of some inventory. */
public class class_1735 {
    final class_1263 inventory;
    final int index;

    /** Stand-in: a slot over one slot of an inventory (the game's also takes its x and y on screen). */
    public class_1735(class_1263 inventory, int index) {
        this.inventory = inventory;
        this.index = index;
    }

    /** getStack */
    public class_1799 method_7677() { return inventory.method_5438(index); }

    /** Stand-in: puts a stack into the slot (the game's setStack). */
    void set(class_1799 stack) {
        inventory.method_5447(index, stack);
        inventory.method_5431();
    }
}
