// Stand-in for Minecraft's VertexFormat (class_293), for running the mods without the game.
package net.minecraft;

/** The attributes each vertex carries. */
public class class_293 {
    class_293() {
    }

    /** VertexFormat.DrawMode */
    public enum class_5596 {
        /** QUADS */
        field_27382
    }
}
