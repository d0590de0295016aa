// Stand-in for Minecraft's CommandRegistryAccess (class_7157), for running the mods without the game.
package net.minecraft;

/** What the registries offer to command arguments while commands are registered. */
public class class_7157 {
}
