// Stand-in for Minecraft's LivingEntity (class_1309), for running the mods without the game.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An entity with health (20 at most, every living entity's default), a brain, hands and status effects; the
 * effects run down as the server ticks.
 */
public abstract class class_1309 extends class_1297 {
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private class_1799 mainHand = class_1799.field_8037;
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

    /** getStackInHand */
    public class_1799 method_5998(class_1268 hand) { return method_6047(); }

    /** getMainHandStack */
    public class_1799 method_6047() { return mainHand; }

    /** getOffHandStack: only players hold anything in the off hand here */
    public class_1799 method_6079() { return class_1799.field_8037; }

    /** equipStack: into the main hand, the one slot the stand-in knows */
    public void method_5673(class_1304 slot, class_1799 stack) { mainHand = stack; }

    /** swingHand: the swing is an animation, not shown */
    public void method_6104(class_1268 hand) {
    }

    /** addStatusEffect: a new effect, or a stronger or longer one over the same effect; whether it changed anything */
    public boolean method_6092(class_1293 effect) {
        class_1293 had = effects.get(effect.type);
        if (had == null) {
            effects.put(effect.type, effect);
            return true;
        }
        return had.upgrade(effect);
    }

    /** getStatusEffect: null when the entity does not have it */
    public class_1293 method_6112(class_6880<class_1291> effect) { return effects.get(effect); }

    /** removeStatusEffect */
    public boolean method_6016(class_6880<class_1291> effect) { return effects.remove(effect) != null; }

    /** Stand-in: one server tick of the entity: its status effects run down, and leave when they run out. */
    @Override
    public void tick() { effects.values().removeIf(e -> !e.tick()); }
}
