// Stand-in for Minecraft's PacketEncoder (class_9142), for running the mods without the game.
package net.minecraft;

@FunctionalInterface
public interface class_9142<O, T> {
    /** encode */
    void method_56319(O buf, T value);
}
