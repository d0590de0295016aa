// Stand-in for Minecraft's BlockState (class_2680), for running the mods without the game.
package net.minecraft;

import java.util.Map;

public class class_2680 extends class_4970.class_4971 {
    /** Stand-in: made by the block, once for each set of property values. */
    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) { super(block, values); }

    @Override
    protected class_2680 withValues(Map<class_2769<?>, Comparable<?>> values) { return owner.stateWith(values); }
}
