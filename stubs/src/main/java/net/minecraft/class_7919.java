// Stand-in for Minecraft's Tooltip (class_7919), for running the mods without the game.
package net.minecraft;

/** The text shown while the mouse rests on a widget. */
public class class_7919 {
    private final class_2561 content;

    private class_7919(class_2561 content) { this.content = content; }

    /** of */
    public static class_7919 method_47407(class_2561 content) { return new class_7919(content); }
}
