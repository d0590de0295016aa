// Stand-in for Minecraft's BufferBuilder (class_287), for running the mods without the game.
package net.minecraft;

import org.joml.Matrix4f;

/** Counts the vertices given to it; the stand-in keeps no geometry. */
public class class_287 implements class_4588 {
    private int vertices;
    private boolean building = true;

    class_287() {
    }

    @Override
    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        if (!building) throw new IllegalStateException("Not building!");
        vertices++;
        return this;
    }

    @Override public class_4588 method_1336(int red, int green, int blue, int alpha) { return this; }

    @Override public class_4588 method_22915(float red, float green, float blue, float alpha) { return this; }

    /** endNullable: the built mesh, or null when no vertex was given */
    public class_9801 method_60794() {
        building = false;
        return vertices == 0 ? null : new class_9801(vertices);
    }
}
