// Stand-in for Minecraft's WorldBorderInitializeS2CPacket (class_5889), for running the mods without the game.
package net.minecraft;

/** A world border sent to a client, as it was when sent; the stand-in connection keeps it. */
public record class_5889(double centerX, double centerZ, double size, int warningBlocks, int warningTime) implements class_2596<Object> {
    public class_5889(class_2784 border) {
        this(border.centerX, border.centerZ, border.size, border.warningBlocks, border.warningTime);
    }
}
