// Stand-in for Minecraft's MoveControl (class_1335), for running the mods without the game.
package net.minecraft;

/** Moves a mob toward where it wants to go; the stand-in runs no movement. */
public class class_1335 {
    protected final class_1308 entity;

    public class_1335(class_1308 entity) { this.entity = entity; }

    /** tick: nothing moves in the stand-in */
    public void method_6240() {
    }
}
