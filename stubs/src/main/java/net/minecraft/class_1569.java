// Stand-in for Minecraft's Monster (class_1569): what hostile mobs are, for running the mods without the game.
package net.minecraft;

public interface class_1569 {
}
