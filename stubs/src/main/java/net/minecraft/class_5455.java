// Stand-in for Minecraft's DynamicRegistryManager (class_5455), for running the mods without the game.
package net.minecraft;

import java.util.Map;

/** The registries of a running game that data can change: biomes, structures and dimension types. */
public interface class_5455 extends class_7225.class_7874 {
    /** get: the registry under a key */
    <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key);

    /** Stand-in: the key of the dimension type registry. */
    class_5321<class_2378<class_2874>> DIMENSION_TYPE = class_5321.method_29180(class_2960.method_60656("dimension_type"));

    /**
     * Stand-in: the registries of the running game, with every vanilla biome, the Nether fortress, and the
     * vanilla dimension types (the server adds the dimension types of the mods' dimension files).
     */
    class_5455 STANDIN = new class_5455() {
        private final Map<class_5321<?>, class_2370<?>> registries = Map.of(
                class_7924.field_41236, registry(class_7924.field_41236, ("the_void plains sunflower_plains snowy_plains ice_spikes"
                        + " desert swamp mangrove_swamp forest flower_forest birch_forest dark_forest old_growth_birch_forest"
                        + " old_growth_pine_taiga old_growth_spruce_taiga taiga snowy_taiga savanna savanna_plateau windswept_hills"
                        + " windswept_gravelly_hills windswept_forest windswept_savanna jungle sparse_jungle bamboo_jungle badlands"
                        + " eroded_badlands wooded_badlands meadow cherry_grove grove snowy_slopes frozen_peaks jagged_peaks"
                        + " stony_peaks river frozen_river beach snowy_beach stony_shore warm_ocean lukewarm_ocean"
                        + " deep_lukewarm_ocean ocean deep_ocean cold_ocean deep_cold_ocean frozen_ocean deep_frozen_ocean"
                        + " mushroom_fields dripstone_caves lush_caves deep_dark nether_wastes warped_forest crimson_forest"
                        + " soul_sand_valley basalt_deltas the_end end_highlands end_midlands small_end_islands end_barrens")
                        .split(" "), id -> new class_1959()),
                class_7924.field_41246, registry(class_7924.field_41246, new String[] {"fortress"}, id -> new class_3195()),
                DIMENSION_TYPE, registry(DIMENSION_TYPE, new String[] {"overworld", "overworld_caves", "the_nether", "the_end"},
                        id -> id.startsWith("overworld") ? new class_2874(1.0, -64, 384)
                                : new class_2874(id.equals("the_nether") ? 8.0 : 1.0, 0, 256)));

        @SuppressWarnings("unchecked")
        @Override
        public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
            class_2378<E> registry = (class_2378<E>) registries.get(key);
            if (registry == null) throw new IllegalStateException("Missing registry: " + key);
            return registry;
        }

        private <T> class_2370<T> registry(class_5321<class_2378<T>> key, String[] ids, java.util.function.Function<String, T> make) {
            class_2370<T> registry = new class_2370<>(key);
            for (String id : ids) registry.add(class_5321.method_29179(key, class_2960.method_60656(id)), make.apply(id));
            return registry;
        }
    };
}
