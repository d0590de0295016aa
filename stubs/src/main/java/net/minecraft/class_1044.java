// Stand-in for Minecraft's AbstractTexture (class_1044), for running the mods without the game.
package net.minecraft;

public abstract class class_1044 {
}
