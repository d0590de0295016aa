// Stand-in for Minecraft's CropBlock (class_2302), for running the mods without the game.
package net.minecraft;

/** A crop growing through ages 0 to 7. */
public class class_2302 extends class_2248 {
    private static final class_2758 AGE = class_2758.method_11867("age", 0, 7);

    public class_2302(class_4970.class_2251 settings) { super(settings); }

    /** isMature */
    public boolean method_9825(class_2680 state) { return state.method_11654(AGE) >= 7; }

    /** withAge */
    public class_2680 method_9828(int age) { return method_9564().method_11657(AGE, age); }
}
