// Stand-in for Minecraft's LifecycledResourceManager (class_6860), for running the mods without the game.
package net.minecraft;

/** The resource manager of one data pack load; only named by the reload events here. */
public interface class_6860 extends class_3300 {
}
