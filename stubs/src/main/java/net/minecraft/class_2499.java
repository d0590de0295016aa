// Stand-in for Minecraft's NbtList (class_2499), for running the mods without the game.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of NBT values of one type. */
public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> values = new ArrayList<>();

    public class_2499() {
    }

    /** getHeldType: the type of its elements, 0 when empty */
    public byte method_10601() { return values.isEmpty() ? 0 : values.get(0).method_10711(); }

    /** getCompound at an index, empty when it is none */
    public class_2487 method_10602(int index) {
        return index >= 0 && index < values.size() && values.get(index) instanceof class_2487 c ? c : new class_2487();
    }

    @Override public class_2520 get(int index) { return values.get(index); }
    @Override public class_2520 set(int index, class_2520 value) { return values.set(index, value); }
    @Override public void add(int index, class_2520 value) { values.add(index, value); }
    @Override public class_2520 remove(int index) { return values.remove(index); }
    @Override public int size() { return values.size(); }

    @Override public byte method_10711() { return 9; }

    @Override
    public class_2520 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 v : values) copy.add(v.method_10707());
        return copy;
    }

    @Override
    public String method_10714() {
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < values.size(); i++) s.append(i == 0 ? "" : ",").append(values.get(i));
        return s.append(']').toString();
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(method_10601());
        out.writeInt(values.size());
        for (class_2520 v : values) v.write(out);
    }

    @Override public String toString() { return method_10714(); }
}
