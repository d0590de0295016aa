// Stand-in for Minecraft's RegistryEntry (class_6880), for running the mods without the game.
package net.minecraft;

/** A registered value together with its key. */
public interface class_6880<T> {
    /** value */
    T comp_349();

    /** getKey */
    class_5321<T> method_40237();

    /** matchesId */
    default boolean method_40226(class_2960 id) {
        return method_40237() != null && method_40237().method_29177().equals(id);
    }

    /** getIdAsString */
    default String method_55840() {
        return method_40237() == null ? "[unregistered]" : method_40237().method_29177().toString();
    }

    /** RegistryEntry.Reference */
    final class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private final T value;

        public class_6883(class_5321<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override public T comp_349() { return value; }
        @Override public class_5321<T> method_40237() { return key; }

        @Override
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
