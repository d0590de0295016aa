// Stand-in for Minecraft's ChunkPos (class_1923), for running the mods without the game.
package net.minecraft;

/** The position of a 16x16 column of blocks. */
public class class_1923 {
    public final int field_9181;
    public final int field_9180;

    public class_1923(int x, int z) {
        this.field_9181 = x;
        this.field_9180 = z;
    }

    public class_1923(class_2338 pos) { this(pos.method_10263() >> 4, pos.method_10260() >> 4); }

    /** Stand-in: the chunk position packed by {@link #method_8324}. */
    public class_1923(long packed) { this((int) packed, (int) (packed >>> 32)); }

    /** toLong: x in the low 32 bits, z in the high */
    public long method_8324() { return (long) field_9181 & 0xFFFFFFFFL | ((long) field_9180 & 0xFFFFFFFFL) << 32; }

    /** toLong of the chunk holding a block */
    public static long method_37232(class_2338 pos) { return new class_1923(pos).method_8324(); }

    /** getStartX */
    public int method_8326() { return field_9181 << 4; }

    /** getStartZ */
    public int method_8328() { return field_9180 << 4; }

    /** getCenterX */
    public int method_33940() { return (field_9181 << 4) + 8; }

    /** getCenterZ */
    public int method_33942() { return (field_9180 << 4) + 8; }

    @Override
    public boolean equals(Object o) { return o instanceof class_1923 c && c.field_9181 == field_9181 && c.field_9180 == field_9180; }

    @Override
    public int hashCode() { return 31 * field_9181 + field_9180; }

    @Override
    public String toString() { return "[" + field_9181 + ", " + field_9180 + "]"; }
}
