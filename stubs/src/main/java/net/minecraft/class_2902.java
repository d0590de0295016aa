// Stand-in for Minecraft's Heightmap (class_2902), for running the mods without the game.
package net.minecraft;

public final class class_2902 {
    private class_2902() {
    }

    /** Heightmap.Type: MOTION_BLOCKING and MOTION_BLOCKING_NO_LEAVES (the stand-in tells no leaves apart) */
    public enum class_2903 {
        field_13197, field_13203
    }
}
