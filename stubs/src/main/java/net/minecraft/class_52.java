// Stand-in for Minecraft's LootTable (class_52), for running the mods without the game.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;

/**
 * A loot table read from its data file: each pool rolls its item entries by weight, as many times as its rolls;
 * of the functions only copy_components from the block entity is rebuilt; conditions and other entry types are not.
 */
public class class_52 {
    private final List<Pool> pools = new ArrayList<>();
    private final boolean read;

    /** Stand-in: a table from its data file ({@code data/<ns>/loot_table/<path>.json}), empty when none. */
    class_52(JsonObject json) {
        read = json != null;
        if (json == null || !json.has("pools")) return;
        for (JsonElement p : json.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : pool.getAsJsonArray("entries")) {
                if (e.getAsJsonObject().get("type").getAsString().endsWith("item")) items.add(e.getAsJsonObject());
            }
            pools.add(new Pool(pool.has("rolls") ? pool.get("rolls").getAsInt() : 1, items));
        }
    }

    private record Pool(int rolls, List<JsonObject> items) {
    }

    /** generateLoot */
    public ObjectArrayList<class_1799> method_51878(class_8567 parameters) { return roll(parameters.world, null); }

    /** Stand-in: what a broken block drops by this table, its block entity's components copied as it says; null without a data file. */
    java.util.List<class_1799> blockDrops(class_3218 world, class_2586 blockEntity) { return read ? roll(world, blockEntity) : null; }

    private ObjectArrayList<class_1799> roll(class_3218 world, class_2586 blockEntity) {
        ObjectArrayList<class_1799> loot = new ObjectArrayList<>();
        class_5819 random = world.method_8409();
        for (Pool pool : pools) {
            int total = pool.items.stream().mapToInt(class_52::weight).sum();
            for (int i = 0; i < pool.rolls && total > 0; i++) {
                int pick = random.method_43048(total);
                for (JsonObject item : pool.items) {
                    if ((pick -= weight(item)) >= 0) continue;
                    class_1799 stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(item.get("name").getAsString())));
                    if (blockEntity != null && item.has("functions")) copyComponents(item, blockEntity, stack);
                    loot.add(stack);
                    break;
                }
            }
        }
        return loot;
    }

    /** The copy_components functions of an entry: the included components the block entity gives its item. */
    private static void copyComponents(JsonObject entry, class_2586 blockEntity, class_1799 stack) {
        for (JsonElement f : entry.getAsJsonArray("functions")) {
            JsonObject function = f.getAsJsonObject();
            if (!function.get("function").getAsString().endsWith("copy_components")) continue;
            class_9323.class_9324 components = class_9323.method_57827();
            blockEntity.method_57567(components);
            List<String> include = new ArrayList<>();
            function.getAsJsonArray("include").forEach(e -> include.add(class_2960.method_60654(e.getAsString()).toString()));
            components.copyTo(stack, include);
        }
    }

    private static int weight(JsonObject entry) { return entry.has("weight") ? entry.get("weight").getAsInt() : 1; }
}
