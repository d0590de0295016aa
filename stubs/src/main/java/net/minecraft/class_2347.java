// Stand-in for Minecraft's ItemDispenserBehavior (class_2347), for running the mods without the game.
package net.minecraft;

/** Drops one item of the stack in front of the dispenser. */
public class class_2347 implements class_2357 {
    @Override
    public class_1799 dispense(class_2342 pointer, class_1799 stack) {
        class_2382 v = pointer.state().method_11654(class_2315.FACING).vector();
        class_243 at = class_243.method_24953(pointer.pos()).method_1031(v.method_10263() * 0.7, v.method_10264() * 0.7, v.method_10260() * 0.7);
        pointer.world().method_8649(new class_1542(pointer.world(), at.field_1352, at.field_1351, at.field_1350, stack.split(1)));
        return stack;
    }
}
