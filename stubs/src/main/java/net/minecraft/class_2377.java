// Stand-in for Minecraft's HopperBlock (class_2377), for running the mods without the game.
package net.minecraft;

public class class_2377 extends class_2248 implements class_2343 {
    /** FACING: down, or one of the four sides */
    public static final class_2753 field_11129 = new class_2753("facing", class_2350.field_11033,
            class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034);

    public class_2377(class_4970.class_2251 settings) { super(settings); }

    /** createBlockEntity: its five slots */
    @Override public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_2614(pos, state); }
}
