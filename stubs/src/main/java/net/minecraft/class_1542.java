// Stand-in for Minecraft's ItemEntity (class_1542), for running the mods without the game.
package net.minecraft;

/** A stack of items lying in the world. */
public class class_1542 extends class_1297 {
    private static final class_1299<class_1542> TYPE = new class_1299<>("item", new class_4048(0.25F, 0.25F, 0.2125F));
    private final class_1799 stack;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(TYPE, world);
        method_5814(x, y, z);
        this.stack = stack;
    }

    /** getStack */
    public class_1799 method_6983() { return stack; }
}
