// Stand-in for Minecraft's LootContextParameters (class_181), for running the mods without the game.
package net.minecraft;

public final class class_181 {
    private class_181() {
    }

    /** ORIGIN */
    public static final class_169<class_243> field_24424 = new class_169<>();
    /** TOOL */
    public static final class_169<class_1799> field_1229 = new class_169<>();
}
