// Stand-in for Minecraft's NbtFloat (class_2494), for running the mods without the game.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2494 extends class_2514 {
    private final float value;

    private class_2494(float value) { this.value = value; }

    /** of */
    public static class_2494 method_23244(float value) { return new class_2494(value); }

    @Override public byte method_10711() { return 5; }
    @Override public class_2520 method_10707() { return this; }
    @Override public String method_10714() { return value + "f"; }
    @Override public void write(DataOutput out) throws IOException { out.writeFloat(value); }
    @Override public Number numberValue() { return value; }

    @Override public boolean equals(Object o) { return o instanceof class_2494 n && n.value == value; }
    /**
     * Hashes the value widened to double, unlike Minecraft, which hashes the float's own bit
     * pattern.
     */
    @Override public int hashCode() { return Double.hashCode(value); }
    @Override public String toString() { return method_10714(); }
}
