// Stand-in for Minecraft's ParticleEffect (class_2394), for running the mods without the game.
package net.minecraft;

/** A particle to show, of a particle type. */
public interface class_2394 {
}
