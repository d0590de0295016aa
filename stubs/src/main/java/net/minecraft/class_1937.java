// Stand-in for Minecraft's World (class_1937), for running the mods without the game.
package net.minecraft;

import java.util.List;
import net.minecraft.server.MinecraftServer;

/** A world: its key, its clock and its randomness. */
public abstract class class_1937 {
    public final class_5819 field_9229 = class_5819.method_43047();
    private final class_5321<class_1937> registryKey;
    protected long time;

    protected class_1937(class_5321<class_1937> registryKey) { this.registryKey = registryKey; }

    /** getRegistryKey */
    public class_5321<class_1937> method_27983() { return registryKey; }

    /** getTime: ticks since the world began */
    public long method_8510() { return time; }

    /** getTimeOfDay */
    public long method_8532() { return time; }

    /** getServer: null on the client */
    public abstract MinecraftServer method_8503();

    /** getPlayers */
    public abstract List<? extends class_1657> method_18456();
}
