// Stand-in for Minecraft's State (class_2688), for running the mods without the game.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** An owner (a block) with values for its properties; a property never set holds its first value. */
public abstract class class_2688<O, S> {
    protected final O owner;
    private final Map<class_2769<?>, Comparable<?>> values;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = values.get(property);
        return value == null ? property.values().get(0) : (T) value;
    }

    /** with */
    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
        if (!property.values().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        Map<class_2769<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        if (value.equals(property.values().get(0))) changed.remove(property);
        else changed.put(property, value);
        return withValues(changed);
    }

    /** Stand-in: the state of the same owner holding these property values. */
    protected abstract S withValues(Map<class_2769<?>, Comparable<?>> values);

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(String.valueOf(owner));
        if (!values.isEmpty()) {
            s.append('[');
            values.forEach((p, v) -> s.append(s.charAt(s.length() - 1) == '[' ? "" : ",").append(p).append('=').append(v));
            s.append(']');
        }
        return s.toString();
    }
}
