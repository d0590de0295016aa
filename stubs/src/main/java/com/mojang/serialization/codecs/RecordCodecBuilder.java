// Stand-in for DataFixerUpper's RecordCodecBuilder (com.mojang.serialization.codecs), for running the mods without the game.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;

/** A field of a record of type {@code O}, or the whole record, as a codec builds it. */
public final class RecordCodecBuilder<O, F> {
    /** A map codec of records built from their fields. */
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        builder.apply(new Instance<>());
        return new MapCodec<>();
    }

    /** Where a record's fields are grouped. */
    public static final class Instance<O> {
        public <T1> Products.P1<O, T1> group(RecordCodecBuilder<O, T1> t1) { return new Products.P1<>(); }
    }
}
