// Stand-in for Minecraft's FireworkExplosionComponent (class_9283), for running the mods without the game.
package net.minecraft;

import it.unimi.dsi.fastutil.ints.IntList;

/** One firework explosion: its shape, colours, fade colours, trail and twinkle. */
public final class class_9283 {
    private final class_1782 shape;
    private final IntList colors;
    private final IntList fadeColors;
    private final boolean hasTrail;
    private final boolean hasTwinkle;

    public class_9283(class_1782 shape, IntList colors, IntList fadeColors, boolean hasTrail, boolean hasTwinkle) {
        this.shape = shape;
        this.colors = colors;
        this.fadeColors = fadeColors;
        this.hasTrail = hasTrail;
        this.hasTwinkle = hasTwinkle;
    }

    /** FireworkExplosionComponent.Type */
    public enum class_1782 {
        /** SMALL_BALL */
        field_7976,
        /** LARGE_BALL */
        field_7977,
        /** STAR */
        field_7973,
        /** BURST */
        field_7970
    }
}
