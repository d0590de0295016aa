// Stand-in for Minecraft's ServerCommonNetworkHandler (class_8609), for running the mods without the game.
package net.minecraft;

public abstract class class_8609 {
    /** The player this connection serves. */
    protected abstract class_3222 player();

    /** sendPacket */
    public void method_14364(class_2596<?> packet) { packet.deliverTo(player()); }

    /** disconnect: the player is told why and leaves the server */
    public void method_52396(class_2561 reason) {
        class_3222 player = player();
        player.record("disconnected", reason);
        player.field_13995.disconnect(player);
    }
}
