// Stand-in for DataFixerUpper's Products (com.mojang.datafixers), for running the mods without the game.
package com.mojang.datafixers;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public interface Products {
    /** One field of a record, grouped. */
    final class P1<O, T1> {
        /** The record made from the field. */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, Function<T1, O> function) {
            return new RecordCodecBuilder<>();
        }
    }
}
