// Stand-in for Minecraft's BrushableBlockEntity (class_8172), for running the mods without the game.
package net.minecraft;

/** The item buried in a suspicious block, read from and written to its "item" tag; brushing is not rebuilt. */
public class class_8172 extends class_2586 {
    private static final class_2591<class_8172> TYPE = class_2591.class_2592.method_20528(class_8172::new).method_11034(null);
    private class_1799 item = class_1799.field_8037;

    public class_8172(class_2338 pos, class_2680 state) { super(TYPE, pos, state); }

    /** getItem */
    public class_1799 method_49225() { return item; }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        class_2487 tag = nbt.method_10562("item");
        class_1792 stored = class_7923.field_41178.method_10223(class_2960.method_60654(tag.method_10558("id")));
        item = tag.method_10545("id") ? new class_1799(stored, Math.max(1, tag.method_10550("count"))) : class_1799.field_8037;
    }
}
