// Stand-in for Minecraft's Fluid (class_3611): only named as the kind of fluid tags, for running the mods without the game.
package net.minecraft;

public abstract class class_3611 {
}
