// Stand-in for Minecraft's DisplayEntity (class_8113), for running the mods without the game.
package net.minecraft;

/** An entity that only shows something: its transformation and how it turns to the viewer. */
public abstract class class_8113 extends class_1297 {
    private class_4590 transformation;
    private class_8114 billboardMode = class_8114.field_42406;

    protected class_8113(class_1299<?> type, class_1937 world) { super(type, world); }

    /** setTransformation */
    private void method_48800(class_4590 transformation) { this.transformation = transformation; }

    /** setBillboardMode */
    private void method_48803(class_8114 mode) { this.billboardMode = mode; }

    /** DisplayEntity.BillboardMode */
    public enum class_8114 {
        field_42406
    }

    /** DisplayEntity.ItemDisplayEntity: shows an item stack, its slot 0 */
    public static class class_8122 extends class_8113 {
        private class_1799 stack = class_1799.field_8037;

        public class_8122(class_1299<?> type, class_1937 world) { super(type, world); }

        /** setItemStack */
        private void method_48897(class_1799 stack) { this.stack = stack; }

        @Override
        public class_5630 method_32318(int slot) { return slot == 0 ? () -> stack : super.method_32318(slot); }
    }
}
