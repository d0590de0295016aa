// Stand-in for Minecraft's CustomModelDataComponent (class_9280), for running the mods without the game.
package net.minecraft;

/** The number a resource pack picks an item model by. */
public final class class_9280 {
    private final int value;

    public class_9280(int value) { this.value = value; }

    @Override public boolean equals(Object o) { return o instanceof class_9280 c && c.value == value; }
    @Override public int hashCode() { return value; }
}
