// Stand-in for Minecraft's NbtByte (class_2481), for running the mods without the game.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

/**
 * An NBT byte value; method_23234 makes a new instance on every call, where the game hands out
 * cached ones.
 */
public final class class_2481 extends class_2514 {
    private final byte value;

    private class_2481(byte value) { this.value = value; }

    /** of */
    public static class_2481 method_23234(byte value) { return new class_2481(value); }

    @Override public byte method_10711() { return 1; }
    @Override public class_2520 method_10707() { return this; }
    @Override public String method_10714() { return value + "b"; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(value); }
    @Override public Number numberValue() { return value; }

    @Override public boolean equals(Object o) { return o instanceof class_2481 n && n.value == value; }
    @Override public int hashCode() { return Double.hashCode(value); }
    @Override public String toString() { return method_10714(); }
}
