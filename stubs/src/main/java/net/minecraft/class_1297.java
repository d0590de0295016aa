// Stand-in for Minecraft's Entity (class_1297), for running the mods without the game.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.server.MinecraftServer;

/** A thing in a world: its id, UUID, position and rotation. */
public abstract class class_1297 implements class_2165 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final class_1299<?> type;
    private final int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private class_1937 world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private boolean removed;
    private class_2561 customName;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    /** getType */
    public class_1299<?> method_5864() { return type; }

    /** getId */
    public int method_5628() { return id; }

    /** getUuid */
    public UUID method_5667() { return uuid; }

    /** getName: the custom name, else the type's name */
    public class_2561 method_5477() {
        return customName != null ? customName : class_2561.method_43471(type.method_5882());
    }

    /** getDisplayName */
    public class_2561 method_5476() { return method_5477(); }

    /** setCustomName */
    public void method_5665(class_2561 name) { this.customName = name; }

    /** getWorld */
    public class_1937 method_37908() { return world; }

    /** Moves the entity into another world (teleports across dimensions). */
    protected void setWorld(class_1937 world) { this.world = world; }

    /** getServer */
    public MinecraftServer method_5682() { return world == null ? null : world.method_8503(); }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }

    /** getPos */
    public class_243 method_19538() { return new class_243(x, y, z); }

    /** getBlockPos */
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }

    /** setPosition */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** refreshPositionAndAngles */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** getYaw */
    public float method_36454() { return yaw; }

    /** getPitch */
    public float method_36455() { return pitch; }

    /** setYaw */
    public void method_36456(float yaw) { this.yaw = yaw; }

    /** isSpectator: only players can be */
    public boolean method_7325() { return false; }

    /** hasVehicle */
    public boolean method_5765() { return false; }

    /** hasPermissionLevel: only players have one */
    public boolean method_5687(int level) { return false; }

    /** discard */
    public void method_31472() { removed = true; }

    /** isRemoved */
    public boolean method_31481() { return removed; }

    /** isAlive */
    public boolean method_5805() { return !removed; }

    /** sendMessage: entities other than players ignore it */
    @Override
    public void method_43496(class_2561 message) {
    }
}
