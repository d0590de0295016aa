// Stand-in for Minecraft's EntityType (class_1299), for running the mods without the game.
package net.minecraft;

/** The kind of an entity, known by its id. */
public class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = new class_1299<>("player");

    private final String name;

    public class_1299(String name) { this.name = name; }

    /** getTranslationKey */
    public String method_5882() { return "entity.minecraft." + name; }

    @Override
    public String toString() { return name; }
}
