// Stand-in for Minecraft's ParticleS2CPacket (class_2675), for running the mods without the game.
package net.minecraft;

/** Particles shown to a client, as the world spawns them near it; the stand-in connection keeps it. */
public record class_2675(class_2394 parameters, boolean longDistance, double x, double y, double z,
                         float offsetX, float offsetY, float offsetZ, float speed, int count) implements class_2596<Object> {
}
