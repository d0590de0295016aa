// Stand-in for Minecraft's Items (class_1802), for running the mods without the game.
package net.minecraft;

/**
 * The vanilla items the mods name, registered under their ids; block items are plain items here (blocks are
 * not theirs), and items the mods only name by id (in drop tables) have no field.
 */
public final class class_1802 {
    private class_1802() {
    }

    /** AIR */
    public static final class_1792 field_8162 = register("air", 64);
    /** BARRIER */
    public static final class_1792 field_8077 = register("barrier", 64);
    /** BLACK_STAINED_GLASS_PANE */
    public static final class_1792 field_8157 = register("black_stained_glass_pane", 64);
    /** GRAY_STAINED_GLASS_PANE */
    public static final class_1792 field_8871 = register("gray_stained_glass_pane", 64);
    /** PLAYER_HEAD */
    public static final class_1792 field_8575 = register("player_head", 64);
    /** EXPERIENCE_BOTTLE */
    public static final class_1792 field_8287 = register("experience_bottle", 64);
    /** IRON_SWORD */
    public static final class_1792 field_8371 = register("iron_sword", 1);
    /** FISHING_ROD */
    public static final class_1792 field_8378 = register("fishing_rod", 1);
    /** ENCHANTED_BOOK */
    public static final class_1792 field_8598 = register("enchanted_book", 1);
    /** ENDER_PEARL */
    public static final class_1792 field_8634 = register("ender_pearl", 16);
    /** FIREWORK_ROCKET */
    public static final class_1792 field_8639 = register("firework_rocket", 64);
    /** WRITABLE_BOOK */
    public static final class_1792 field_8674 = register("writable_book", 1);
    /** BUCKET: the empty bucket */
    public static final class_1792 field_8550 = class_2378.method_10230(class_7923.field_41178, class_2960.method_60656("bucket"),
            new class_1755(new class_1792.class_1793().method_7889(16)));

    static {
        // Mined drops; the crops' drops and seeds; what the fishing tables give (class_9383).
        for (String id : ("cobblestone granite diorite andesite gravel coal raw_copper raw_iron raw_gold redstone lapis_lazuli diamond iron_ingot"
                + " wheat wheat_seeds carrot potato cod salmon bowl stick string bone name_tag saddle nautilus_shell").split(" ")) {
            register(id, 64);
        }
        for (String id : new String[] {"water_bucket", "lava_bucket"}) {
            class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), new class_1755(new class_1792.class_1793().method_7889(1)));
        }
    }

    private static class_1792 register(String id, int maxCount) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id),
                new class_1792(new class_1792.class_1793().method_7889(maxCount)));
    }
}
