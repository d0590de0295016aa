// Stand-in for Minecraft's StatusEffect (class_1291), for running the mods without the game.
package net.minecraft;

/** A kind of status effect: its category and colour; what an effect does each tick is not rebuilt. */
public class class_1291 {
    private final class_4081 category;
    private final int color;

    protected class_1291(class_4081 category, int color) {
        this.category = category;
        this.color = color;
    }
}
