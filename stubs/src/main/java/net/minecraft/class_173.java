// Stand-in for Minecraft's LootContextTypes (class_173), for running the mods without the game.
package net.minecraft;

public final class class_173 {
    private class_173() {
    }

    /** FISHING */
    public static final class_176 field_1176 = new class_176();
}
