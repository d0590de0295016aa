// Stand-in for Minecraft's NbtInt (class_2497), for running the mods without the game.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2497 extends class_2514 {
    private final int value;

    private class_2497(int value) { this.value = value; }

    /** of */
    public static class_2497 method_23247(int value) { return new class_2497(value); }

    @Override public byte method_10711() { return 3; }
    @Override public class_2520 method_10707() { return this; }
    @Override public String method_10714() { return value + ""; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(value); }
    @Override public Number numberValue() { return value; }

    @Override public boolean equals(Object o) { return o instanceof class_2497 n && n.value == value; }
    /**
     * Hashes the value widened to double, unlike Minecraft, which returns the int itself.
     */
    @Override public int hashCode() { return Double.hashCode(value); }
    @Override public String toString() { return method_10714(); }
}
