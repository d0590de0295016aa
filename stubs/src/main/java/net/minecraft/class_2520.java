// Stand-in for Minecraft's NbtElement (class_2520), for running the mods without the game.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A value of NBT data; each kind has its type id, as in the game's binary format. */
public interface class_2520 {
    /** getType */
    byte method_10711();

    /** copy */
    class_2520 method_10707();

    /** asString: the value as SNBT text */
    String method_10714();

    /** Stand-in: writes the payload in the binary format. */
    void write(DataOutput out) throws IOException;

    /** Stand-in: reads a payload of the given type. */
    static class_2520 read(byte type, DataInput in) throws IOException {
        switch (type) {
            case 1: return class_2481.method_23234(in.readByte());
            case 3: return class_2497.method_23247(in.readInt());
            case 4: return class_2503.method_23251(in.readLong());
            case 5: return class_2494.method_23244(in.readFloat());
            case 6: return class_2489.method_23241(in.readDouble());
            case 8: return class_2519.method_23256(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                int size = in.readInt();
                class_2499 list = new class_2499();
                for (int i = 0; i < size; i++) list.add(read(elementType, in));
                return list;
            }
            case 10: {
                class_2487 compound = new class_2487();
                for (byte t; (t = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    compound.method_10566(key, read(t, in));
                }
                return compound;
            }
            case 11: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new class_2495(values);
            }
            default: throw new IOException("Unknown NBT type " + type);
        }
    }
}
