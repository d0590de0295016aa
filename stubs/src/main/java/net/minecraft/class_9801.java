// Stand-in for Minecraft's BuiltBuffer (class_9801), for running the mods without the game.
package net.minecraft;

/** A finished mesh waiting to be drawn, closed once drawn. */
public class class_9801 implements AutoCloseable {
    private final int vertices;

    class_9801(int vertices) { this.vertices = vertices; }

    @Override
    public void close() {
    }
}
