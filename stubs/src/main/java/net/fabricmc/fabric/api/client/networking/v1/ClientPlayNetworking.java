// Stand-in for Fabric API's ClientPlayNetworking, for running the mods without the game.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import standin.StandInClient;

/** The client's payload channels: receivers by channel id, and sends to the server. */
public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    /** Registers the receiver of a server-to-client payload type; false when the channel already has one. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.playS2C().has(type)) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \""
                    + type.comp_2242() + "\" for play S2C");
        }
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    /** Sends a payload to the server: encoded now, read by the server's receiver when the connection delivers it. */
    public static void send(class_8710 payload) {
        StandInClient.sendToServer(payload, PayloadTypeRegistry.playC2S().encode(payload));
    }

    /** Whether the server has a receiver for the channel. */
    public static boolean canSend(class_8710.class_9154<?> type) {
        return StandInClient.connected() && ServerPlayNetworking.hasReceiver(type);
    }

    /** Stand-in: whether a receiver is registered for the channel. */
    public static boolean hasReceiver(class_8710.class_9154<?> type) { return RECEIVERS.containsKey(type.comp_2242()); }

    /** Stand-in: a payload from the server reaches the channel's receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler != null) handler.receive(payload, class_310::method_1551);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_310 client();
    }
}
