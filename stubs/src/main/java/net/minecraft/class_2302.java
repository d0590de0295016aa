// Stand-in for Minecraft's CropBlock (class_2302), for running the mods without the game.
package net.minecraft;

/** A crop growing through ages 0 to 7, sown from its seed. */
public class class_2302 extends class_2248 {
    private static final class_2758 AGE = class_2758.method_11867("age", 0, 7);

    private final String seed;

    /** Stand-in: a crop sown from the item of this vanilla id (the game's getSeedsItem). */
    public class_2302(class_4970.class_2251 settings, String seed) {
        super(settings);
        this.seed = seed;
    }

    /** isMature */
    public boolean method_9825(class_2680 state) { return state.method_11654(AGE) >= 7; }

    /** getPickStack: its seed */
    @Override
    public class_1799 method_9574(class_1937 world, class_2338 pos, class_2680 state) {
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_60656(seed)));
    }

    /** withAge */
    public class_2680 method_9828(int age) { return method_9564().method_11657(AGE, age); }
}
