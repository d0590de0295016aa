// Stand-in for Minecraft's RegistryByteBuf (class_9129), for running the mods without the game.
package net.minecraft;

import io.netty.buffer.ByteBuf;

/** The buffer play payloads are written to; the game's also carries the registries, which the stand-in has no need of. */
public class class_9129 extends class_2540 {
    public class_9129(ByteBuf parent) { super(parent); }
}
