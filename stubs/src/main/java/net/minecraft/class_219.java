// Stand-in for Minecraft's RandomChanceLootCondition (class_219), for running the mods without the game.
package net.minecraft;

/** Holds with a chance from 0 to 1. */
public record class_219(float chance) implements class_5341 {
    /** builder */
    public static class_5341.class_210 method_932(float chance) { return () -> new class_219(chance); }

    @Override
    public boolean test(class_5819 random) { return random.method_43057() < chance; }
}
