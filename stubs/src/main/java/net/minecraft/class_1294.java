// Stand-in for Minecraft's StatusEffects (class_1294), for running the mods without the game.
package net.minecraft;

/** The vanilla status effects the mods name, registered under their ids. */
public final class class_1294 {
    private class_1294() {
    }

    /** SLOW_FALLING */
    public static final class_6880<class_1291> field_5906 = class_2378.method_47985(class_7923.field_41174,
            class_2960.method_60656("slow_falling"), new class_1291(class_4081.field_18271, 0xF3CFB9));
}
