// Stand-in for Minecraft's LootContextParameterSet (class_8567), for running the mods without the game.
package net.minecraft;

/** What a loot table is rolled with: the stand-in's tables use only the world (for its random). */
public class class_8567 {
    final class_3218 world;

    private class_8567(class_3218 world) { this.world = world; }

    /** LootContextParameterSet.Builder */
    public static class class_8568 {
        private final class_3218 world;

        public class_8568(class_3218 world) { this.world = world; }

        /** add: the stand-in's tables have no conditions that read it */
        public <T> class_8568 method_51874(class_169<T> parameter, T value) { return this; }

        /** build */
        public class_8567 method_51875(class_176 type) { return new class_8567(world); }
    }
}
