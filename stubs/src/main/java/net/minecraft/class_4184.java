// Stand-in for Minecraft's Camera (class_4184), for running the mods without the game.
package net.minecraft;

/** Where the world is seen from: the client player's eyes. */
public class class_4184 {
    private final class_243 pos;

    /** Stand-in: a camera at a position. */
    public class_4184(class_243 pos) { this.pos = pos; }

    /** getPos */
    public class_243 method_19326() { return pos; }
}
