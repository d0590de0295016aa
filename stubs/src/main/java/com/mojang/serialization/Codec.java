// Stand-in for DataFixerUpper's Codec (com.mojang.serialization), for running the mods without the game.
package com.mojang.serialization;

/** How values of a type are read and written; the stand-in keeps only how codecs are put together. */
public interface Codec<A> {
    Codec<String> STRING = new Codec<>() { };

    /** The value under a field of a map. */
    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(); }
}
