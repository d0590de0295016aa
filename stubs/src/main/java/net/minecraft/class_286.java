// Stand-in for Minecraft's BufferRenderer (class_286), for running the mods without the game.
package net.minecraft;

public class class_286 {
    /** drawWithGlobalProgram: no pixels; the mesh is closed */
    public static void method_43433(class_9801 buffer) { buffer.close(); }
}
