// Stand-in for Minecraft's DispenserBehavior (class_2357), for running the mods without the game.
package net.minecraft;

/** What a dispenser does with a stack; what is left of the stack. */
@FunctionalInterface
public interface class_2357 {
    class_1799 dispense(class_2342 pointer, class_1799 stack);
}
