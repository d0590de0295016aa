// Stand-in for Minecraft's MatrixStack (class_4587), for running the mods without the game.
package net.minecraft;

import org.joml.Matrix4f;

/** The transforms of what is drawn; the stand-in draws nothing, so the one entry stays the identity. */
public class class_4587 {
    private final class_4665 entry = new class_4665();

    /** peek */
    public class_4665 method_23760() { return entry; }

    /** MatrixStack.Entry */
    public static final class class_4665 {
        private final Matrix4f positionMatrix = new Matrix4f();

        /** getPositionMatrix */
        public Matrix4f method_23761() { return positionMatrix; }
    }
}
