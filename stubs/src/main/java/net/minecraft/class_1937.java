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

    /** isClient */
    public boolean method_8608() { return false; }

    /** playSound at a position: the stand-in plays no sound */
    public void method_43128(class_1657 source, double x, double y, double z, class_3414 sound, class_3419 category,
            float volume, float pitch) {
    }

    /** playSound at a position, with a seed: the stand-in plays no sound */
    public void method_47967(class_1657 source, double x, double y, double z, class_3414 sound, class_3419 category,
            float volume, float pitch, long seed) {
    }

    /** playSound at a block: the stand-in plays no sound */
    public void method_8396(class_1657 source, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }
}
