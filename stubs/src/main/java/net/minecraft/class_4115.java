// Stand-in for Minecraft's LookTarget (class_4115): what a mob looks at or walks to, for running the mods without the game.
package net.minecraft;

public interface class_4115 {
}
