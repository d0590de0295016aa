// Stand-in for Minecraft's SimpleDefaultedRegistry (class_2348), for running the mods without the game.
package net.minecraft;

import java.util.Optional;

/** A simple registry whose lookups fall back to the entry under its default id. */
public class class_2348<T> extends class_2370<T> implements class_7922<T> {
    private final class_2960 defaultId;

    public class_2348(class_5321<? extends class_2378<T>> key, class_2960 defaultId) {
        super(key);
        this.defaultId = defaultId;
    }

    @Override
    public T method_10223(class_2960 id) {
        T value = super.method_10223(id);
        return value != null ? value : super.method_10223(defaultId);
    }

    @Override
    public class_2960 method_10221(T value) {
        class_2960 id = super.method_10221(value);
        return id != null ? id : defaultId;
    }

    @Override
    public boolean method_10250(class_2960 id) { return super.method_10223(id) != null; }

    @Override
    public Optional<T> method_17966(class_2960 id) { return Optional.ofNullable(super.method_10223(id)); }
}
