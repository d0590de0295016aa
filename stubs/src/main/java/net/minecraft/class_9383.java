// Stand-in for Minecraft's ReloadableRegistries (class_9383), for running the mods without the game.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;

/** The registries a data pack load fills, loot tables among them. */
public final class class_9383 {
    private class_9383() {
    }

    /**
     * ReloadableRegistries.Lookup: the loot tables, loaded with the server. The game's own tables the mods name
     * exist, empty (vanilla loot is not rebuilt) but for the fishing tables' one pool of plain entries; each is
     * built after LootTableEvents.MODIFY.
     */
    public static final class class_9385 {
        private static final List<String> VANILLA = List.of("chests/simple_dungeon", "chests/abandoned_mineshaft",
                "chests/desert_pyramid", "chests/jungle_temple", "chests/buried_treasure", "chests/shipwreck_treasure",
                "chests/stronghold_corridor", "chests/woodland_mansion", "chests/ancient_city", "chests/bastion_treasure",
                "chests/end_city_treasure", "gameplay/fishing/fish", "gameplay/fishing/junk", "gameplay/fishing/treasure");
        private static final Map<String, List<String>> FISHING = Map.of("gameplay/fishing/fish", List.of("cod", "salmon"),
                "gameplay/fishing/junk", List.of("bowl", "stick", "string", "bone"),
                "gameplay/fishing/treasure", List.of("name_tag", "saddle", "nautilus_shell"));
        private final Map<class_5321<class_52>, class_52> tables = new HashMap<>();

        /** Stand-in: loads the loot tables. */
        public class_9385() {
            for (String id : VANILLA) {
                class_5321<class_52> key = class_5321.method_29179(class_7924.field_50079, class_2960.method_60656(id));
                class_52.class_53 builder = new class_52.class_53();
                if (FISHING.containsKey(id)) {
                    class_55.class_56 pool = class_55.method_347();
                    for (String item : FISHING.get(id)) {
                        pool.method_351(class_77.method_411(class_7923.field_41178.method_10223(class_2960.method_60656(item))));
                    }
                    builder.method_336(pool);
                }
                LootTableEvents.MODIFY.invoker().modifyLootTable(key, builder, LootTableSource.VANILLA, class_7225.class_7874.STANDIN);
                tables.put(key, builder.build());
            }
        }

        /** getLootTable: an empty table for an unknown key */
        public class_52 method_58295(class_5321<class_52> key) {
            return tables.getOrDefault(key, new class_52.class_53().build());
        }
    }
}
