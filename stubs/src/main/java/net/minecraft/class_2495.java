// Stand-in for Minecraft's NbtIntArray (class_2495), for running the mods without the game.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class class_2495 implements class_2520 {
    private final int[] value;

    /**
     * Copies the array here and in the getter, unlike Minecraft, whose constructor and getter
     * share it.
     */
    public class_2495(int[] value) { this.value = value.clone(); }

    /** getIntArray */
    public int[] method_10588() { return value.clone(); }

    @Override public byte method_10711() { return 11; }
    @Override public class_2520 method_10707() { return new class_2495(value); }

    @Override
    public String method_10714() {
        StringBuilder s = new StringBuilder("[I;");
        for (int i = 0; i < value.length; i++) s.append(i == 0 ? "" : ",").append(value[i]);
        return s.append(']').toString();
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (int v : value) out.writeInt(v);
    }

    @Override public boolean equals(Object o) { return o instanceof class_2495 a && Arrays.equals(a.value, value); }
    @Override public int hashCode() { return Arrays.hashCode(value); }
    @Override public String toString() { return method_10714(); }
}
