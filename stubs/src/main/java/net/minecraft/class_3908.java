// Stand-in for Minecraft's NamedScreenHandlerFactory (class_3908), for running the mods without the game.
package net.minecraft;

/** Makes a menu, and names it: the name is the menu's title. */
public interface class_3908 extends class_1270 {
    /** getDisplayName */
    class_2561 method_5476();
}
