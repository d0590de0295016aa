// Stand-in for Minecraft's ServerCommonNetworkHandler (class_8609), for running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_8609 {
    private final List<class_2596<?>> sent = new ArrayList<>();

    /** The player this connection serves. */
    protected abstract class_3222 player();

    /** sendPacket: kept, and handed to the player */
    public void method_14364(class_2596<?> packet) {
        sent.add(packet);
        packet.deliverTo(player());
    }

    /** Stand-in: every packet sent on this connection, oldest first. */
    public List<class_2596<?>> sent() { return sent; }

    /** disconnect: the player is told why and leaves the server */
    public void method_52396(class_2561 reason) {
        class_3222 player = player();
        player.record("disconnected", reason);
        player.field_13995.disconnect(player);
    }
}
