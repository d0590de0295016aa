// Stand-in for Fabric API's ServerPlayNetworking, for running the mods without the game.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import standin.StandInClient;

/** The server's payload channels: receivers by channel id, and sends to a player's client. */
public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    /** Registers the receiver of a client-to-server payload type; false when the channel already has one. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.playC2S().has(type)) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \""
                    + type.comp_2242() + "\" for play C2S");
        }
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    /** Sends a payload to the player's client: encoded now, read by the client's receiver when the connection delivers it. */
    public static void send(class_3222 player, class_8710 payload) {
        StandInClient.sendToClient(player, payload, PayloadTypeRegistry.playS2C().encode(payload));
    }

    /** Whether the player's client has a receiver for the channel. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return StandInClient.plays(player) && ClientPlayNetworking.hasReceiver(type);
    }

    /** Stand-in: whether a receiver is registered for the channel. */
    public static boolean hasReceiver(class_8710.class_9154<?> type) { return RECEIVERS.containsKey(type.comp_2242()); }

    /** Stand-in: a payload from a player's client reaches the channel's receiver, with that player as context. */
    @SuppressWarnings("unchecked")
    public static void receive(class_3222 player, class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler != null) handler.receive(payload, () -> player);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_3222 player();
    }
}
