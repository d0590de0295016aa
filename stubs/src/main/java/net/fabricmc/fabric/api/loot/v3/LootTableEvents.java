// Stand-in for Fabric API's LootTableEvents, for running the mods without the game.
package net.fabricmc.fabric.api.loot.v3;

import java.util.List;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_7225;

public final class LootTableEvents {
    private LootTableEvents() {
    }

    /** While the server loads each loot table, before it is built: listeners may add to it. */
    public static final Event<Modify> MODIFY = new Event<>((List<Modify> ls) -> (key, builder, source, registries) ->
            ls.forEach(l -> l.modifyLootTable(key, builder, source, registries)));

    @FunctionalInterface
    public interface Modify {
        void modifyLootTable(class_5321<class_52> key, class_52.class_53 tableBuilder, LootTableSource source, class_7225.class_7874 registries);
    }
}
