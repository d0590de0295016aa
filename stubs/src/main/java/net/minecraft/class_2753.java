// Stand-in for Minecraft's DirectionProperty (class_2753), for running the mods without the game.
package net.minecraft;

import java.util.List;

public final class class_2753 extends class_2769<class_2350> {
    /** Stand-in: a property taking these directions, the first being the default. */
    class_2753(String name, class_2350... values) { super(name, List.of(values)); }
}
