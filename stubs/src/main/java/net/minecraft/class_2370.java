// Stand-in for Minecraft's SimpleRegistry (class_2370): the plain registry every stand-in registry is.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2370<T> implements class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();

    public class_2370(class_5321<? extends class_2378<T>> key) { this.key = key; }

    @Override public class_5321<? extends class_2378<T>> method_30517() { return key; }

    @Override
    public class_6880.class_6883<T> add(class_5321<T> entryKey, T value) {
        class_6880.class_6883<T> entry = new class_6880.class_6883<>(entryKey, value);
        // A repeated id or value silently replaces its entry here, unlike Minecraft, which throws
        // on either.
        byId.put(entryKey.method_29177(), entry);
        byValue.put(value, entry);
        return entry;
    }

    @Override
    public class_2960 method_10221(T value) {
        class_6880.class_6883<T> entry = byValue.get(value);
        return entry == null ? null : entry.method_40237().method_29177();
    }

    @Override
    public T method_10223(class_2960 id) {
        class_6880.class_6883<T> entry = id == null ? null : byId.get(id);
        return entry == null ? null : entry.comp_349();
    }

    @Override
    public Optional<class_6880.class_6883<T>> method_40264(class_5321<T> entryKey) {
        return Optional.ofNullable(byId.get(entryKey.method_29177()));
    }

    /** getEntry(value): the entry a registered value stands under */
    public class_6880<T> method_47983(T value) {
        class_6880.class_6883<T> entry = byValue.get(value);
        // Unregistered values get a null-keyed reference here, where Minecraft gives a direct
        // entry.
        return entry != null ? entry : new class_6880.class_6883<>(null, value);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().stream().map(class_6880.class_6883::comp_349).iterator();
    }
}
