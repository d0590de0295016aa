// Stand-in for Minecraft's SoundEvent (class_3414), for running the mods without the game.
package net.minecraft;

/** A sound, by its id; the stand-in plays no sound. */
public final class class_3414 {
    private final class_2960 id;

    private class_3414(class_2960 id) { this.id = id; }

    /** of */
    public static class_3414 method_47908(class_2960 id) { return new class_3414(id); }

    @Override
    public String toString() { return id.toString(); }
}
