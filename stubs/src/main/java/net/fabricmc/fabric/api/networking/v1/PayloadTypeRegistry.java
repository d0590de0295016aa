// Stand-in for Fabric API's PayloadTypeRegistry, for running the mods without the game.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** The payload types of one direction of the play phase: each channel id with the codec that writes its payloads. */
public final class PayloadTypeRegistry<B extends class_2540> {
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>("play S2C");
    private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>("play C2S");
    private final String name;
    private final Map<class_2960, class_8710.class_9155<? super B, ?>> types = new HashMap<>();

    private PayloadTypeRegistry(String name) { this.name = name; }

    public static PayloadTypeRegistry<class_9129> playS2C() { return PLAY_S2C; }

    public static PayloadTypeRegistry<class_9129> playC2S() { return PLAY_C2S; }

    public <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (types.containsKey(id.comp_2242())) throw new IllegalArgumentException("Packet type " + id + " is already registered!");
        class_8710.class_9155<? super B, T> type = new class_8710.class_9155<>(id, codec);
        types.put(id.comp_2242(), type);
        return type;
    }

    /** Stand-in: whether a payload type is registered under the id. */
    public boolean has(class_8710.class_9154<?> id) { return types.containsKey(id.comp_2242()); }

    /** Stand-in: the payload written with its registered codec, as it leaves on the connection. */
    @SuppressWarnings("unchecked")
    public ByteBuf encode(class_8710 payload) {
        class_9129 buf = new class_9129(Unpooled.buffer());
        codec(payload.method_56479()).method_56319(buf, payload);
        return buf;
    }

    /** Stand-in: a payload read back with its registered codec, as it arrives; every byte must be read. */
    public class_8710 decode(class_8710.class_9154<?> id, ByteBuf bytes) {
        class_9129 buf = new class_9129(bytes);
        class_8710 payload = codec(id).method_56318(buf);
        if (buf.isReadable()) {
            throw new IllegalStateException("Packet " + id.comp_2242() + " was larger than I expected, found "
                    + buf.readableBytes() + " bytes extra whilst reading packet");
        }
        return payload;
    }

    @SuppressWarnings("unchecked")
    private class_9139<class_9129, class_8710> codec(class_8710.class_9154<?> id) {
        class_8710.class_9155<? super B, ?> type = types.get(id.comp_2242());
        if (type == null) throw new IllegalArgumentException("Payload type " + id.comp_2242() + " is not registered for " + name);
        return (class_9139<class_9129, class_8710>) (class_9139<?, ?>) type.comp_2244();
    }
}
