// Stand-in for Minecraft's FireworkRocketEntity (class_1671), for running the mods without the game.
package net.minecraft;

/** A firework rocket: it flies for as long as its stack's flight duration makes it, then explodes and is gone. */
public class class_1671 extends class_1297 {
    private static final class_1299<class_1671> TYPE = new class_1299<>("firework_rocket", new class_4048(0.25F, 0.25F, 0.0F));
    private final class_1799 stack;
    private final int lifeTime;
    private int life;

    public class_1671(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(TYPE, world);
        method_5814(x, y, z);
        this.stack = stack.method_7972();
        class_9284 fireworks = stack.method_57824(class_9334.field_49616);
        class_5819 random = method_59922();
        this.lifeTime = 10 * (1 + (fireworks == null ? 0 : fireworks.flightDuration)) + random.method_43048(6) + random.method_43048(7);
    }

    @Override
    public void tick() {
        if (++life > lifeTime) method_31472();
    }
}
