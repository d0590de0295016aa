// Stand-in for Minecraft's PacketDecoder (class_9141), for running the mods without the game.
package net.minecraft;

@FunctionalInterface
public interface class_9141<I, T> {
    /** decode */
    T method_56318(I buf);
}
