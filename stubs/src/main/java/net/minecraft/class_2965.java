// Stand-in for Minecraft's ProjectileDispenserBehavior (class_2965), for running the mods without the game.
package net.minecraft;

/** Shoots the item's projectile: one item is used; the projectile itself is not simulated. */
public class class_2965 extends class_2347 {
    private final class_1792 item;

    public class_2965(class_1792 item) { this.item = item; }

    @Override
    public class_1799 dispense(class_2342 pointer, class_1799 stack) {
        stack.split(1);
        return stack;
    }
}
