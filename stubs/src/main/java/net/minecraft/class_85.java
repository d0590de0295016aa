// Stand-in for Minecraft's LeafEntry (class_85), for running the mods without the game.
package net.minecraft;

/** A loot entry that gives something itself. */
public abstract class class_85 extends class_79 {
    /** LeafEntry.Builder */
    public abstract static class class_86<T extends class_86<T>> extends class_79.class_80<T> {
    }
}
