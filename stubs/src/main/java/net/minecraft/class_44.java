// Stand-in for Minecraft's ConstantLootNumberProvider (class_44), for running the mods without the game.
package net.minecraft;

/** Always the same number. */
public record class_44(float value) implements class_5658 {
    /** create */
    public static class_44 method_32448(float value) { return new class_44(value); }

    @Override
    public float value(class_5819 random) { return value; }
}
