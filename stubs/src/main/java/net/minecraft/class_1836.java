// Stand-in for Minecraft's TooltipType (class_1836), for running the mods without the game.
package net.minecraft;

/** Whether a tooltip is the basic or the advanced one; only named in the mods' tooltip overrides. */
public interface class_1836 {
}
