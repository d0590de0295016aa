// Stand-in for Minecraft's Block (class_2248), for running the mods without the game.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A kind of block; its states are made once for each set of property values. */
public class class_2248 extends class_4970 implements class_1935 {
    private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> states = new HashMap<>();

    public class_2248(class_4970.class_2251 settings) { super(settings); }

    /** getDefaultState: every property at its first value */
    public final class_2680 method_9564() { return stateWith(Map.of()); }

    /** Stand-in: the one state of this block holding these property values. */
    final class_2680 stateWith(Map<class_2769<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Map.copyOf(values), v -> new class_2680(this, v));
    }

    /** Stand-in: the item registered under the block's id (the game's asItem), else air. */
    @Override
    public class_1792 asItem() { return class_7923.field_41178.method_10223(class_7923.field_41175.method_10221(this)); }

    /** getDroppedStacks: by the block's loot table ({@code blocks/<path>} in its namespace's data), else one of its item */
    public static List<class_1799> method_9562(class_2680 state, class_3218 world, class_2338 pos, class_2586 blockEntity) {
        class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
        List<class_1799> loot = world.method_8503().method_58576().method_58295(class_5321.method_29179(class_7924.field_50079,
                class_2960.method_60655(id.method_12836(), "blocks/" + id.method_12832()))).blockDrops(world, blockEntity);
        if (loot != null) return loot;
        class_1799 stack = new class_1799(state.method_26204());
        return stack.method_7960() ? List.of() : List.of(stack);
    }

    /** getPickStack: one of its item */
    public class_1799 method_9574(class_1937 world, class_2338 pos, class_2680 state) { return new class_1799(this); }

    /** onBreak: a player breaks the block; the state it had */
    public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) { return state; }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return "Block{" + (id == null ? "unregistered" : id) + "}";
    }
}
