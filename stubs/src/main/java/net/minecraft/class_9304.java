// Stand-in for Minecraft's ItemEnchantmentsComponent (class_9304), for running the mods without the game.
package net.minecraft;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import java.util.Set;

/** The enchantments on an item (or stored in a book), each with its level. */
public final class class_9304 {
    /** DEFAULT: none */
    public static final class_9304 field_49385 = new class_9304(new Object2IntLinkedOpenHashMap<>());
    private final Object2IntLinkedOpenHashMap<class_6880<class_1887>> levels;

    private class_9304(Object2IntLinkedOpenHashMap<class_6880<class_1887>> levels) { this.levels = levels; }

    /** getEnchantmentEntries */
    public Set<Object2IntMap.Entry<class_6880<class_1887>>> method_57539() { return levels.object2IntEntrySet(); }

    @Override public boolean equals(Object o) { return o instanceof class_9304 c && c.levels.equals(levels); }
    @Override public int hashCode() { return levels.hashCode(); }

    /** ItemEnchantmentsComponent.Builder */
    public static class class_9305 {
        private final Object2IntLinkedOpenHashMap<class_6880<class_1887>> levels;

        public class_9305(class_9304 from) { this.levels = new Object2IntLinkedOpenHashMap<>(from.levels); }

        /** set: a level of 0 or less removes it; levels stop at 255 */
        public void method_57547(class_6880<class_1887> enchantment, int level) {
            if (level <= 0) levels.removeInt(enchantment);
            else levels.put(enchantment, Math.min(level, 255));
        }

        /** build */
        public class_9304 method_57549() { return new class_9304(new Object2IntLinkedOpenHashMap<>(levels)); }
    }
}
