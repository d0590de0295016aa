// Stand-in for Minecraft's PacketCodec (class_9139), for running the mods without the game.
package net.minecraft;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import java.util.function.BiFunction;
import java.util.function.Function;

/** Writes a value to a buffer and reads it back, field by field in a fixed order. */
public interface class_9139<B, V> extends class_9141<B, V>, class_9142<B, V> {
    /** ofStatic */
    static <B, V> class_9139<B, V> method_56437(class_9142<B, V> encoder, class_9141<B, V> decoder) {
        return new class_9139<>() {
            @Override public V method_56318(B buf) { return decoder.method_56318(buf); }
            @Override public void method_56319(B buf, V value) { encoder.method_56319(buf, value); }
        };
    }

    /** unit: writes nothing and reads the one value */
    static <B, V> class_9139<B, V> method_56431(V expected) {
        return method_56437((buf, value) -> {
            if (!value.equals(expected)) throw new IllegalStateException("Can't encode '" + value + "', expected '" + expected + "'");
        }, buf -> expected);
    }

    /** tuple of one field */
    static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> codec1, Function<C, T1> from1, Function<T1, C> to) {
        return method_56437((buf, value) -> codec1.method_56319(buf, from1.apply(value)), buf -> to.apply(codec1.method_56318(buf)));
    }

    /** tuple of two fields */
    static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> codec1, Function<C, T1> from1,
            class_9139<? super B, T2> codec2, Function<C, T2> from2, BiFunction<T1, T2, C> to) {
        return method_56437((buf, value) -> {
            codec1.method_56319(buf, from1.apply(value));
            codec2.method_56319(buf, from2.apply(value));
        }, buf -> {
            T1 t1 = codec1.method_56318(buf);
            return to.apply(t1, codec2.method_56318(buf));
        });
    }

    /** tuple of three fields */
    static <B, C, T1, T2, T3> class_9139<B, C> method_56436(class_9139<? super B, T1> codec1, Function<C, T1> from1,
            class_9139<? super B, T2> codec2, Function<C, T2> from2, class_9139<? super B, T3> codec3, Function<C, T3> from3,
            Function3<T1, T2, T3, C> to) {
        return method_56437((buf, value) -> {
            codec1.method_56319(buf, from1.apply(value));
            codec2.method_56319(buf, from2.apply(value));
            codec3.method_56319(buf, from3.apply(value));
        }, buf -> {
            T1 t1 = codec1.method_56318(buf);
            T2 t2 = codec2.method_56318(buf);
            return to.apply(t1, t2, codec3.method_56318(buf));
        });
    }

    /** tuple of four fields */
    static <B, C, T1, T2, T3, T4> class_9139<B, C> method_56905(class_9139<? super B, T1> codec1, Function<C, T1> from1,
            class_9139<? super B, T2> codec2, Function<C, T2> from2, class_9139<? super B, T3> codec3, Function<C, T3> from3,
            class_9139<? super B, T4> codec4, Function<C, T4> from4, Function4<T1, T2, T3, T4, C> to) {
        return method_56437((buf, value) -> {
            codec1.method_56319(buf, from1.apply(value));
            codec2.method_56319(buf, from2.apply(value));
            codec3.method_56319(buf, from3.apply(value));
            codec4.method_56319(buf, from4.apply(value));
        }, buf -> {
            T1 t1 = codec1.method_56318(buf);
            T2 t2 = codec2.method_56318(buf);
            T3 t3 = codec3.method_56318(buf);
            return to.apply(t1, t2, t3, codec4.method_56318(buf));
        });
    }

    /** xmap */
    default <O> class_9139<B, O> method_56432(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        // Here xmap is the only way to map a codec; the game's interface also has mapBuf, dispatch
        // and then, which this stub lacks.
        return method_56437((buf, value) -> method_56319(buf, from.apply(value)), buf -> to.apply(method_56318(buf)));
    }

    /** collect */
    default <O> class_9139<B, O> method_56433(class_9140<B, V, O> function) { return function.method_56440(this); }

    /** cast */
    @SuppressWarnings("unchecked")
    default <S extends B> class_9139<S, V> method_56430() { return (class_9139<S, V>) this; }

    /** PacketCodec.ResultFunction */
    @FunctionalInterface
    interface class_9140<B, S, T> {
        /** apply */
        class_9139<B, T> method_56440(class_9139<B, S> codec);
    }
}
