// Stand-in for Minecraft's PacketCodecs (class_9135), for running the mods without the game.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.List;

/**
 * Only four of the game's simple codecs and its list collector are declared here.
 */
public interface class_9135 {
    /** BOOL */
    class_9139<ByteBuf, Boolean> field_48547 = class_9139.method_56437((buf, value) -> buf.writeBoolean(value), ByteBuf::readBoolean);
    /** VAR_INT */
    class_9139<ByteBuf, Integer> field_48550 = class_9139.method_56437((buf, value) -> new class_2540(buf).method_10804(value),
            buf -> new class_2540(buf).method_10816());
    /** INTEGER */
    class_9139<ByteBuf, Integer> field_49675 = class_9139.method_56437((buf, value) -> buf.writeInt(value), ByteBuf::readInt);
    /** STRING */
    class_9139<ByteBuf, String> field_48554 = class_9139.method_56437((buf, value) -> new class_2540(buf).method_10814(value),
            buf -> new class_2540(buf).method_19772());

    /** toList: the size as a VarInt, then each element */
    static <B extends ByteBuf, V> class_9139.class_9140<B, V, List<V>> method_56363() {
        return codec -> class_9139.method_56437((buf, list) -> {
            new class_2540(buf).method_10804(list.size());
            for (V element : list) codec.method_56319(buf, element);
        }, buf -> {
            int size = new class_2540(buf).method_10816();
            List<V> list = new ArrayList<>(Math.min(size, 65536));
            for (int i = 0; i < size; i++) list.add(codec.method_56318(buf));
            return list;
        });
    }
}
