// Stand-in for Minecraft's AnvilScreenHandler (class_1706), for running the mods without the game.
package net.minecraft;

/** The anvil's menu: here only the target of a mixin; the anvil itself is not rebuilt. */
public abstract class class_1706 extends class_1703 {
    private class_1706() { super(null, 0); }
}
