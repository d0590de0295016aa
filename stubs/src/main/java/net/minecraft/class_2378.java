// Stand-in for Minecraft's Registry (class_2378), for running the mods without the game.
package net.minecraft;

import java.util.Optional;

/** Maps ids to the objects registered under them, in registration order. */
public interface class_2378<T> extends Iterable<T> {
    /** getKey: this registry's own key */
    class_5321<? extends class_2378<T>> method_30517();

    /** getId, null when the value is not registered */
    class_2960 method_10221(T value);

    /** get by id, null when absent */
    T method_10223(class_2960 id);

    /** get by key */
    default T method_29107(class_5321<T> key) { return key == null ? null : method_10223(key.method_29177()); }

    /** containsId */
    default boolean method_10250(class_2960 id) { return method_10223(id) != null; }

    /** getOrEmpty */
    default Optional<T> method_17966(class_2960 id) { return Optional.ofNullable(method_10223(id)); }

    /** getEntry by key */
    Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key);

    /** getEntry(value) */
    class_6880<T> method_47983(T value);

    /** add: stores the value under the key and gives its entry */
    class_6880.class_6883<T> add(class_5321<T> key, T value);

    /** register(registry, id, value) */
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        registry.add(class_5321.method_29179(registry.method_30517(), id), value);
        return value;
    }

    /** register(registry, key, value) */
    static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T value) {
        registry.add(key, value);
        return value;
    }

    /** registerReference */
    static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T value) {
        return registry.add(class_5321.method_29179(registry.method_30517(), id), value);
    }
}
