// Stand-in for Minecraft's Blocks (class_2246): the vanilla blocks the mods name, registered under their ids.
package net.minecraft;

public final class class_2246 {
    private class_2246() {
    }

    /**
     * Every block here is built from default settings, with at most noCollision added, so
     * strength, sounds and the other settings the game gives each block stay at their defaults.
     */
    public static final class_2248 field_10124 = register("air", settings().noCollision());
    public static final class_2248 field_10340 = register("stone", settings());
    public static final class_2248 field_10474 = register("granite", settings());
    public static final class_2248 field_10508 = register("diorite", settings());
    public static final class_2248 field_10115 = register("andesite", settings());
    public static final class_2248 field_10566 = register("dirt", settings());
    public static final class_2248 field_10445 = register("cobblestone", settings());
    /**
     * Water is a plain block here, not the fluid block the game registers under this id.
     */
    public static final class_2248 field_10382 = register("water", settings().noCollision());
    /**
     * Sand, like gravel below, is a plain block here, so it does not fall as the game's does.
     */
    public static final class_2248 field_10102 = register("sand", settings());
    public static final class_2248 field_10255 = register("gravel", settings());
    public static final class_2248 field_10504 = register("bookshelf", settings());
    public static final class_2248 field_10293 = register("wheat", new class_2302(settings().noCollision(), "wheat_seeds"));
    public static final class_2248 field_10362 = register("farmland", new class_2344(settings()));
    public static final class_2248 field_10460 = register("clay", settings());
    public static final class_2248 field_10515 = register("netherrack", settings());
    public static final class_2248 field_10609 = register("carrots", new class_2302(settings().noCollision(), "carrot"));
    public static final class_2248 field_10247 = register("potatoes", new class_2302(settings().noCollision(), "potato"));
    public static final class_2248 field_10377 = register("comparator", new class_2286(settings()));
    public static final class_2248 field_10312 = register("hopper", new class_2377(settings()));
    public static final class_2248 field_10360 = register("smooth_stone", settings());
    public static final class_2248 field_23869 = register("blackstone", settings());
    public static final class_2248 field_27114 = register("calcite", settings());
    public static final class_2248 field_27165 = register("tuff", settings());
    public static final class_2248 field_27116 = register("oxidized_copper", settings());
    public static final class_2248 field_27117 = register("weathered_copper", settings());
    public static final class_2248 field_27118 = register("exposed_copper", settings());
    public static final class_2248 field_27119 = register("copper_block", settings());
    public static final class_2248 field_27121 = register("oxidized_cut_copper", settings());
    public static final class_2248 field_27122 = register("weathered_cut_copper", settings());
    public static final class_2248 field_27123 = register("exposed_cut_copper", settings());
    public static final class_2248 field_27124 = register("cut_copper", settings());
    public static final class_2248 field_27133 = register("waxed_copper_block", settings());
    public static final class_2248 field_27134 = register("waxed_weathered_copper", settings());
    public static final class_2248 field_27135 = register("waxed_exposed_copper", settings());
    public static final class_2248 field_33407 = register("waxed_oxidized_copper", settings());
    public static final class_2248 field_33408 = register("waxed_oxidized_cut_copper", settings());
    public static final class_2248 field_27136 = register("waxed_weathered_cut_copper", settings());
    public static final class_2248 field_27137 = register("waxed_exposed_cut_copper", settings());
    public static final class_2248 field_27138 = register("waxed_cut_copper", settings());
    public static final class_2248 field_47054 = register("oxidized_chiseled_copper", settings());
    public static final class_2248 field_47055 = register("weathered_chiseled_copper", settings());
    public static final class_2248 field_47056 = register("exposed_chiseled_copper", settings());
    public static final class_2248 field_47057 = register("chiseled_copper", settings());
    public static final class_2248 field_47058 = register("waxed_oxidized_chiseled_copper", settings());
    public static final class_2248 field_47059 = register("waxed_weathered_chiseled_copper", settings());
    public static final class_2248 field_47060 = register("waxed_exposed_chiseled_copper", settings());
    public static final class_2248 field_47061 = register("waxed_chiseled_copper", settings());
    public static final class_2248 field_27171 = register("lightning_rod", settings());
    public static final class_2248 field_28888 = register("deepslate", settings());
    public static final class_2248 field_29031 = register("cobbled_deepslate", settings());
    public static final class_2248 field_37576 = register("mud", settings());
    public static final class_2248 field_40276 = register("chiseled_bookshelf", settings());

    static {
        // Blocks the mods name by id only, and those the stand-in's nether portals are made of.
        for (String id : ("coal_ore copper_ore iron_ore redstone_ore lapis_ore gold_ore diamond_ore"
                + " soul_sand soul_soil magma_block nether_wart_block warped_wart_block bone_block basalt glowstone"
                + " nether_quartz_ore nether_gold_ore ancient_debris obsidian").split(" ")) {
            // These get no field, unlike the game's Blocks, which holds a constant for each of
            // them.
            register(id, settings());
        }
        register("nether_portal", new class_2423(settings().noCollision()));
        register("suspicious_gravel", new class_8174(settings()));
    }

    private static class_4970.class_2251 settings() { return class_4970.class_2251.method_9637(); }

    private static class_2248 register(String id, class_4970.class_2251 settings) { return register(id, new class_2248(settings)); }

    private static class_2248 register(String id, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(id), block);
    }
}
