// Stand-in for Minecraft's DataTracker (class_2945), for running the mods without the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** The values of an entity that the game tracks, by key. */
public class class_2945 {
    private final Map<class_2940<?>, Object> values = new HashMap<>();

    /** set */
    public <T> void method_12778(class_2940<T> key, T value) { values.put(key, value); }

    /** get: null when never set */
    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) { return (T) values.get(key); }
}
