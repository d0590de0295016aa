// Stand-in for Minecraft's LootPoolEntry (class_79), for running the mods without the game.
package net.minecraft;

/** An entry of a loot pool. */
public abstract class class_79 {
    /** Stand-in: the stack the entry gives when rolled. */
    abstract class_1799 stack();

    /** LootPoolEntry.Builder */
    public abstract static class class_80<T extends class_80<T>> {
        /** Stand-in: the entry (the game's build). */
        abstract class_79 build();
    }
}
