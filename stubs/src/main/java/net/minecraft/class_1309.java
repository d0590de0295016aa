// Stand-in for Minecraft's LivingEntity (class_1309), for running the mods without the game.
package net.minecraft;

/** An entity with health (20 at most, as every living entity's default) and a brain. */
public abstract class class_1309 extends class_1297 {
    private float health = 20.0F;
    private final class_4095<?> brain = new class_4095<>();

    protected class_1309(class_1299<?> type, class_1937 world) { super(type, world); }

    /** getMaxHealth */
    public float method_6063() { return 20.0F; }

    /** setHealth: between 0 and the maximum */
    public void method_6033(float health) { this.health = class_3532.method_15363(health, 0.0F, method_6063()); }

    @Override
    public boolean method_5805() { return super.method_5805() && health > 0.0F; }

    /** getBrain */
    public class_4095<?> method_18868() { return brain; }

    /** isFallFlying: the stand-in has no elytra flight */
    public boolean method_6128() { return false; }

    /** swingHand: the swing is not drawn */
    public void method_6104(class_1268 hand) {
    }
}
