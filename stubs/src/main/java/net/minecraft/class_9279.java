// Stand-in for Minecraft's NbtComponent (class_9279), for running the mods without the game.
package net.minecraft;

/** An item's custom data: an NBT compound kept as a private copy. */
public final class class_9279 {
    /** DEFAULT */
    public static final class_9279 field_49302 = new class_9279(new class_2487());
    private final class_2487 nbt;

    private class_9279(class_2487 nbt) { this.nbt = nbt; }

    /** of: a copy of the compound */
    public static class_9279 method_57456(class_2487 nbt) { return new class_9279(nbt.method_10707()); }

    /** copyNbt */
    public class_2487 method_57461() { return nbt.method_10707(); }

    /** getNbt: the compound itself, not to be changed */
    public class_2487 method_57463() { return nbt; }

    @Override public boolean equals(Object o) { return o instanceof class_9279 c && c.nbt.equals(nbt); }
    @Override public int hashCode() { return nbt.hashCode(); }
}
