// Stand-in for Minecraft's NbtCompound (class_2487), for running the mods without the game.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Named NBT values; a missing or mistyped value reads as zero, empty or false, as in the game. */
public class class_2487 implements class_2520 {
    /**
     * Keeps insertion order for getKeys, text and writing, where Minecraft's compound holds a hash
     * map and so orders keys by hash.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public class_2487() {
    }

    @Override public byte method_10711() { return 10; }

    /** getKeys */
    public Set<String> method_10541() { return entries.keySet(); }

    /** contains */
    public boolean method_10545(String key) { return entries.containsKey(key); }

    /** contains with a type; 99 is any number */
    public boolean method_10573(String key, int type) {
        class_2520 v = entries.get(key);
        if (v == null) return false;
        return v.method_10711() == type || type == 99 && v instanceof class_2514;
    }

    /** put */
    public class_2520 method_10566(String key, class_2520 value) { return entries.put(key, value); }

    /** remove */
    public void method_10551(String key) { entries.remove(key); }

    /** get */
    public class_2520 method_10580(String key) { return entries.get(key); }

    public void method_10569(String key, int v) { entries.put(key, class_2497.method_23247(v)); }
    public void method_10544(String key, long v) { entries.put(key, class_2503.method_23251(v)); }
    public void method_10548(String key, float v) { entries.put(key, class_2494.method_23244(v)); }
    public void method_10549(String key, double v) { entries.put(key, class_2489.method_23241(v)); }
    public void method_10556(String key, boolean v) { entries.put(key, class_2481.method_23234((byte) (v ? 1 : 0))); }
    public void method_10582(String key, String v) { entries.put(key, class_2519.method_23256(v)); }
    public void method_10539(String key, int[] v) { entries.put(key, new class_2495(v)); }

    /** putUuid: as four ints */
    public void method_25927(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        method_10539(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    private Number number(String key) {
        return entries.get(key) instanceof class_2514 n ? n.numberValue() : 0;
    }

    public int method_10550(String key) { return number(key).intValue(); }
    public long method_10537(String key) { return number(key).longValue(); }
    public float method_10583(String key) { return number(key).floatValue(); }
    public double method_10574(String key) { return number(key).doubleValue(); }
    public boolean method_10577(String key) { return number(key).byteValue() != 0; }

    public String method_10558(String key) {
        return entries.get(key) instanceof class_2519 s ? s.method_10714() : "";
    }

    public int[] method_10561(String key) {
        return entries.get(key) instanceof class_2495 a ? a.method_10588() : new int[0];
    }

    /** getUuid */
    public UUID method_25926(String key) {
        int[] a = method_10561(key);
        // A missing or mistyped value reaches this check as length 0 here; Minecraft rejects it
        // earlier, with a different error.
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    /** getCompound: empty when absent */
    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** getList of an element type: empty when absent or of another type */
    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 l && (l.isEmpty() || l.method_10601() == type)) return l;
        return new class_2499();
    }

    @Override
    public class_2487 method_10707() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
        return copy;
    }

    @Override
    public String method_10714() {
        StringBuilder s = new StringBuilder("{");
        // Keys are written unquoted here; Minecraft quotes and escapes any key holding characters
        // other than letters, digits and . _ + -.
        entries.forEach((k, v) -> s.append(s.length() > 1 ? "," : "").append(k).append(':').append(v));
        return s.append('}').toString();
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            out.writeByte(e.getValue().method_10711());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }
    @Override public int hashCode() { return entries.hashCode(); }
    @Override public String toString() { return method_10714(); }
}
