// Stand-in for Minecraft's NbtLong (class_2503), for running the mods without the game.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2503 extends class_2514 {
    private final long value;

    private class_2503(long value) { this.value = value; }

    /** of */
    public static class_2503 method_23251(long value) { return new class_2503(value); }

    @Override public byte method_10711() { return 4; }
    @Override public class_2520 method_10707() { return this; }
    @Override public String method_10714() { return value + "L"; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(value); }
    @Override public Number numberValue() { return value; }

    @Override public boolean equals(Object o) { return o instanceof class_2503 n && n.value == value; }
    /**
     * Hashes the value converted to double, unlike Minecraft, which folds the long's two halves
     * together.
     */
    @Override public int hashCode() { return Double.hashCode(value); }
    @Override public String toString() { return method_10714(); }
}
