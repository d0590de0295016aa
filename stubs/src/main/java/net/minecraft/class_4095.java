// Stand-in for Minecraft's Brain (class_4095), for running the mods without the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/** What a mob remembers, by memory type; the stand-in schedules no activities. */
public class class_4095<E extends class_1309> {
    private final Map<class_4140<?>, Object> memories = new HashMap<>();

    /** forget */
    public <U> void method_18875(class_4140<U> type) { memories.remove(type); }

    /** remember */
    public <U> void method_18878(class_4140<U> type, U value) {
        if (value == null) memories.remove(type);
        else memories.put(type, value);
    }

    /** hasMemoryModule: a value is remembered */
    public boolean method_18896(class_4140<?> type) { return memories.containsKey(type); }

    /** getOptionalRegisteredMemory */
    @SuppressWarnings("unchecked")
    public <U> Optional<U> method_18904(class_4140<U> type) { return Optional.ofNullable((U) memories.get(type)); }

    /** resetPossibleActivities: there are none to reset */
    public void method_24536() {
    }
}
