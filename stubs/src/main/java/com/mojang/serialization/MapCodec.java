// Stand-in for DataFixerUpper's MapCodec (com.mojang.serialization), for running the mods without the game.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

/** How a value is read from and written to fields of a map. */
public class MapCodec<A> {
    /** This field of a record, read from the record by the getter. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(); }
}
