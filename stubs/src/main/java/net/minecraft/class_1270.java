// Stand-in for Minecraft's ScreenHandlerFactory (class_1270), for running the mods without the game.
package net.minecraft;

/** Makes the menu a player opens. */
@FunctionalInterface
public interface class_1270 {
    /** createMenu */
    class_1703 method_17357(int syncId, class_1661 playerInventory, class_1657 player);
}
