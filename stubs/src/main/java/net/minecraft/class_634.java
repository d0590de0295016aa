// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634), for running the mods without the game.
package net.minecraft;

/** The client's end of its connection to the server. */
public class class_634 {
}
