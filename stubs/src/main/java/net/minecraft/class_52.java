// Stand-in for Minecraft's LootTable (class_52), for running the mods without the game.
package net.minecraft;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;

/** A loot table: pools, each rolled on its own. */
public class class_52 {
    private final List<class_55> pools;

    class_52(List<class_55> pools) { this.pools = List.copyOf(pools); }

    /** Stand-in: the stacks one generation gives (the game's generateLoot, with only a random source). */
    public List<class_1799> roll(class_5819 random) {
        List<class_1799> out = new ArrayList<>();
        for (class_55 pool : pools) pool.roll(random, out);
        return out;
    }

    /** generateLoot */
    public ObjectArrayList<class_1799> method_51878(class_8567 parameters) {
        return new ObjectArrayList<>(roll(parameters.world.method_8409()));
    }

    /** LootTable.Builder */
    public static class class_53 {
        private final List<class_55> pools = new ArrayList<>();

        /** pool: adds a pool */
        public class_53 method_336(class_55.class_56 pool) {
            pools.add(pool.build());
            return this;
        }

        /** Stand-in: the table (the game's build). */
        public class_52 build() { return new class_52(pools); }
    }
}
