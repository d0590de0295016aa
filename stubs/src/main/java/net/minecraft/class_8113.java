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

    /** DisplayEntity.ItemDisplayEntity */
    public static class class_8122 extends class_8113 {
        public class_8122(class_1299<?> type, class_1937 world) { super(type, world); }
    }
}
