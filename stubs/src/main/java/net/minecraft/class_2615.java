// Stand-in for Minecraft's Hopper (class_2615): what moves items between inventories, for running the mods without the game.
package net.minecraft;

public interface class_2615 extends class_1263 {
}
