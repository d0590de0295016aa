// Stand-in for Minecraft's VertexConsumer (class_4588), for running the mods without the game.
package net.minecraft;

import org.joml.Matrix4f;

/** Takes the vertices of what is drawn, one attribute call after another. */
public interface class_4588 {
    /** vertex: a position transformed by the matrix */
    class_4588 method_22918(Matrix4f matrix, float x, float y, float z);

    /** color */
    class_4588 method_1336(int red, int green, int blue, int alpha);

    /** color */
    class_4588 method_22915(float red, float green, float blue, float alpha);
}
