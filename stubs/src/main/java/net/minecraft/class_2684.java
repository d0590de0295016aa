// Stand-in for Minecraft's EntityS2CPacket (class_2684), for running the mods without the game.
package net.minecraft;

/** A move or turn of an entity sent to a client; the stand-in connection keeps it. */
public abstract class class_2684 implements class_2596<Object> {
    public final int entityId;
    public final byte yaw;
    public final byte pitch;
    public final boolean onGround;

    protected class_2684(int entityId, byte yaw, byte pitch, boolean onGround) {
        this.entityId = entityId;
        this.yaw = yaw;
        this.pitch = pitch;
        this.onGround = onGround;
    }

    /** EntityS2CPacket.Rotate: a turn, in 256ths of a full turn */
    public static class class_2687 extends class_2684 {
        public class_2687(int entityId, byte yaw, byte pitch, boolean onGround) { super(entityId, yaw, pitch, onGround); }
    }
}
