// Stand-in for Minecraft's LootPool (class_55), for running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** A pool: when all its conditions hold, it rolls its number of times, each roll one of its entries at random. */
public class class_55 {
    private final class_5658 rolls;
    private final List<class_79> entries;
    private final List<class_5341> conditions;

    private class_55(class_5658 rolls, List<class_79> entries, List<class_5341> conditions) {
        this.rolls = rolls;
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
    }

    /** builder */
    public static class_56 method_347() { return new class_56(); }

    /** Stand-in: adds what one generation of the pool gives. */
    void roll(class_5819 random, List<class_1799> out) {
        for (class_5341 condition : conditions) if (!condition.test(random)) return;
        for (int n = Math.round(rolls.value(random)); n > 0 && !entries.isEmpty(); n--) {
            out.add(entries.get(random.method_43048(entries.size())).stack());
        }
    }

    /** LootPool.Builder */
    public static class class_56 {
        private class_5658 rolls = class_44.method_32448(1);
        private final List<class_79> entries = new ArrayList<>();
        private final List<class_5341> conditions = new ArrayList<>();

        /** rolls */
        public class_56 method_352(class_5658 rolls) {
            this.rolls = rolls;
            return this;
        }

        /** with: adds an entry */
        public class_56 method_351(class_79.class_80<?> entry) {
            entries.add(entry.build());
            return this;
        }

        /** conditionally: adds a condition */
        public class_56 method_356(class_5341.class_210 condition) {
            conditions.add(condition.build());
            return this;
        }

        /** Stand-in: the pool (the game's build). */
        public class_55 build() { return new class_55(rolls, entries, conditions); }
    }
}
