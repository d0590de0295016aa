// Stand-in for Minecraft's EntityType (class_1299), for running the mods without the game.
package net.minecraft;

/** The kind of an entity, known by its id, with the size of its entities. */
public class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = new class_1299<>("player");
    /** ITEM_DISPLAY */
    public static final class_1299<class_8113.class_8122> field_42456 = new class_1299<>("item_display", new class_4048(0, 0, 0));
    /** BLAZE */
    public static final class_1299<class_1308> field_6099 = new class_1299<>("blaze", new class_4048(0.6F, 1.8F, 1.53F));
    /** WITHER_SKELETON */
    public static final class_1299<class_1308> field_6076 = new class_1299<>("wither_skeleton", new class_4048(0.7F, 2.4F, 2.1F));

    private final String name;
    private final class_4048 dimensions;

    /** A kind of entity of a player's size. */
    public class_1299(String name) { this(name, new class_4048(0.6F, 1.8F, 1.62F)); }

    /** Stand-in: a kind of entity of a size. */
    public class_1299(String name, class_4048 dimensions) {
        this.name = name;
        this.dimensions = dimensions;
    }

    /** Stand-in: the size of its entities. */
    public class_4048 dimensions() { return dimensions; }

    /** getTranslationKey */
    public String method_5882() { return "entity.minecraft." + name; }

    @Override
    public String toString() { return name; }
}
