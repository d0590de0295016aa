// Stand-in for Minecraft's ItemEntry (class_77), for running the mods without the game.
package net.minecraft;

/** A loot entry giving one of an item. */
public class class_77 extends class_85 {
    private final class_1792 item;

    private class_77(class_1792 item) { this.item = item; }

    @Override
    class_1799 stack() { return new class_1799(item); }

    /** builder */
    public static class_85.class_86<?> method_411(class_1935 item) {
        return new Builder(item.asItem());
    }

    /** Stand-in: the builder of an item entry. */
    private static final class Builder extends class_85.class_86<Builder> {
        private final class_1792 item;

        Builder(class_1792 item) { this.item = item; }

        @Override
        class_79 build() { return new class_77(item); }
    }
}
