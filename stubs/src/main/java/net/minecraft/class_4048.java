// Stand-in for Minecraft's EntityDimensions (class_4048), for running the mods without the game.
package net.minecraft;

/** The width and height of an entity's box and, as a stand-in component, the height of its eyes. */
public record class_4048(float comp_2185, float comp_2186, float eyeHeight) {
}
