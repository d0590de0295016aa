// Stand-in for Minecraft's Block (class_2248), for running the mods without the game.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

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

    /**
     * getDroppedStacks: by the block's loot table in its mod's data ({@code loot_table/blocks/<path>.json}): the item
     * of each pool's item entries, with the block entity's components that copy_components names; else one of its item
     */
    public static List<class_1799> method_9562(class_2680 state, class_3218 world, class_2338 pos, class_2586 blockEntity) {
        class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
        Optional<class_3298> table = world.method_8503().method_34864()
                .method_14486(class_2960.method_60655(id.method_12836(), "loot_table/blocks/" + id.method_12832() + ".json"));
        if (table.isEmpty()) {
            class_1799 stack = new class_1799(state.method_26204());
            return stack.method_7960() ? List.of() : List.of(stack);
        }
        List<class_1799> drops = new ArrayList<>();
        try (java.io.Reader reader = table.get().method_43039()) {
            for (JsonElement pool : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("pools")) {
                for (JsonElement e : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    JsonObject entry = e.getAsJsonObject();
                    if (!entry.get("type").getAsString().endsWith("item")) continue;
                    class_1799 stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(entry.get("name").getAsString())));
                    for (JsonElement f : entry.has("functions") ? entry.getAsJsonArray("functions") : new JsonArray()) {
                        if (blockEntity == null || !f.getAsJsonObject().get("function").getAsString().endsWith("copy_components")) continue;
                        class_9323.class_9324 components = class_9323.method_57827();
                        blockEntity.method_57567(components);
                        List<String> include = new ArrayList<>();
                        f.getAsJsonObject().getAsJsonArray("include").forEach(i -> include.add(class_2960.method_60654(i.getAsString()).toString()));
                        components.copyTo(stack, include);
                    }
                    drops.add(stack);
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return drops;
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
