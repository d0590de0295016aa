// Stand-in for Minecraft's Property (class_2769), for running the mods without the game.
package net.minecraft;

import java.util.List;

/** A named property of block states with its possible values, the first being the default. */
public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected class_2769(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    /** Stand-in: the possible values, the default first. */
    public List<T> values() { return values; }

    @Override
    public String toString() { return name; }
}
