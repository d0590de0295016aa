// Stand-in for Minecraft's StructureAccessor (class_5138): only named in a mixin's parameters, for running the mods without the game.
package net.minecraft;

public class class_5138 {
}
