// Stand-in for Minecraft's LootTable (class_52), for running the mods without the game.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;

/**
 * A loot table read from its data file: each pool rolls its item entries by weight, as many times as its rolls;
 * conditions, functions and other entry types are not rebuilt.
 */
public class class_52 {
    private final List<Pool> pools = new ArrayList<>();

    /** Stand-in: a table from its data file ({@code data/<ns>/loot_table/<path>.json}), empty when none. */
    class_52(JsonObject json) {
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
    public ObjectArrayList<class_1799> method_51878(class_8567 parameters) {
        ObjectArrayList<class_1799> loot = new ObjectArrayList<>();
        class_5819 random = parameters.world.method_8409();
        for (Pool pool : pools) {
            int total = pool.items.stream().mapToInt(class_52::weight).sum();
            for (int i = 0; i < pool.rolls && total > 0; i++) {
                int pick = random.method_43048(total);
                for (JsonObject item : pool.items) {
                    if ((pick -= weight(item)) >= 0) continue;
                    loot.add(new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(item.get("name").getAsString()))));
                    break;
                }
            }
        }
        return loot;
    }

    private static int weight(JsonObject entry) { return entry.has("weight") ? entry.get("weight").getAsInt() : 1; }
}
