// Stand-in for Minecraft's EntitySetHeadYawS2CPacket (class_2726), for running the mods without the game.
package net.minecraft;

/** An entity's head turn sent to a client, in 256ths of a full turn; the stand-in connection keeps it. */
public record class_2726(int entityId, byte headYaw) implements class_2596<Object> {
    public class_2726(class_1297 entity, byte headYaw) { this(entity.method_5628(), headYaw); }
}
