// Stand-in for Minecraft's RenderTickCounter (class_9779), for running the mods without the game.
package net.minecraft;

@FunctionalInterface
public interface class_9779 {
    /** getTickDelta: the share of a tick passed since the last one */
    float method_60637(boolean ignoreFreeze);
}
