// Stand-in for Minecraft's StackReference (class_5630), for running the mods without the game.
package net.minecraft;

/** A slot of an entity, read as a stack. */
@FunctionalInterface
public interface class_5630 {
    /** get */
    class_1799 method_32327();
}
