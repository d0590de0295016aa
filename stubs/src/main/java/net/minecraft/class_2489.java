// Stand-in for Minecraft's NbtDouble (class_2489), for running the mods without the game.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

/**
 * An NBT double value; method_23241 makes a new instance on every call, where the game shares one
 * for zero.
 */
public final class class_2489 extends class_2514 {
    private final double value;

    private class_2489(double value) { this.value = value; }

    /** of */
    public static class_2489 method_23241(double value) { return new class_2489(value); }

    @Override public byte method_10711() { return 6; }
    @Override public class_2520 method_10707() { return this; }
    @Override public String method_10714() { return value + "d"; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(value); }
    @Override public Number numberValue() { return value; }

    @Override public boolean equals(Object o) { return o instanceof class_2489 n && n.value == value; }
    @Override public int hashCode() { return Double.hashCode(value); }
    @Override public String toString() { return method_10714(); }
}
