// Stand-in for Minecraft's DispenserBlock (class_2315), for running the mods without the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2315 extends class_2248 {
    /** FACING */
    static final class_2753 FACING = new class_2753("facing", class_2350.field_11043, class_2350.field_11034,
            class_2350.field_11035, class_2350.field_11039, class_2350.field_11036, class_2350.field_11033);
    private static final Map<class_1792, class_2357> BEHAVIORS = new HashMap<>();

    public class_2315(class_4970.class_2251 settings) { super(settings); }

    /** registerBehavior: what dispensers do with the item */
    public static void method_10009(class_1935 item, class_2357 behavior) { BEHAVIORS.put(item.asItem(), behavior); }
}
