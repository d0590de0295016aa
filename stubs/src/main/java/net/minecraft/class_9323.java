// Stand-in for Minecraft's ComponentMap (class_9323), for running the mods without the game.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** A set of data components, such as a block entity hands to the item it drops as. */
public interface class_9323 {
    /** get: null when absent */
    <T> T method_58694(class_9331<? extends T> type);

    /** builder */
    static class_9324 method_57827() { return new class_9324(); }

    /** ComponentMap.Builder */
    final class class_9324 {
        private final Map<class_9331<?>, Object> values = new LinkedHashMap<>();

        private class_9324() {
        }

        /** add: a null value adds nothing */
        public <T> class_9324 method_57840(class_9331<T> type, T value) {
            if (value != null) values.put(type, value);
            return this;
        }

        /** Stand-in: sets on the stack each component added here whose type's id is in the list. */
        @SuppressWarnings("unchecked")
        void copyTo(class_1799 stack, java.util.List<String> ids) {
            values.forEach((type, value) -> {
                if (ids.contains(type.toString())) stack.method_57379((class_9331<Object>) type, value);
            });
        }
    }
}
