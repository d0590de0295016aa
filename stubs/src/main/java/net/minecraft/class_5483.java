// Stand-in for Minecraft's SpawnSettings (class_5483), for running the mods without the game.
package net.minecraft;

public final class class_5483 {
    private class_5483() {
    }

    /** SpawnSettings.SpawnEntry: a kind of entity that spawns, how often and in groups of how many. */
    public static class class_1964 {
        public final class_1299<?> field_9389;
        private final int weight;
        private final int minGroupSize;
        private final int maxGroupSize;

        public class_1964(class_1299<?> type, int weight, int minGroupSize, int maxGroupSize) {
            this.field_9389 = type;
            this.weight = weight;
            this.minGroupSize = minGroupSize;
            this.maxGroupSize = maxGroupSize;
        }

        @Override
        public String toString() { return field_9389 + "*(" + minGroupSize + "-" + maxGroupSize + "):" + weight; }
    }
}
