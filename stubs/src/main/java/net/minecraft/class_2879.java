// Stand-in for Minecraft's HandSwingC2SPacket (class_2879), for running the mods without the game.
package net.minecraft;

/** A client's arm swing, sent to the server. */
public class class_2879 implements class_2596<Object> {
}
