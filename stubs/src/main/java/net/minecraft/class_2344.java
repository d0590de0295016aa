// Stand-in for Minecraft's FarmlandBlock (class_2344), for running the mods without the game.
package net.minecraft;

public class class_2344 extends class_2248 {
    public class_2344(class_4970.class_2251 settings) { super(settings); }

    /** setToDirt: trampled farmland turns back into dirt */
    public static void method_10125(class_1297 entity, class_2680 state, class_1937 world, class_2338 pos) {
        world.method_8652(pos, class_2246.field_10566.method_9564(), 3);
    }
}
