// Stand-in for Minecraft's Properties (class_2741), for running the mods without the game.
package net.minecraft;

public final class class_2741 {
    private class_2741() {
    }

    /** AGE_3 */
    public static final class_2758 field_12497 = class_2758.method_11867("age", 0, 3);
}
