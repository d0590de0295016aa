// Stand-in for Minecraft's PalettedContainer (class_2841), for running the mods without the game.
package net.minecraft;

import java.util.Arrays;

/** A 4x4x4 grid of values (a chunk section's biomes), each cell written and read by its x, y and z. */
public class class_2841<T> implements class_7522<T> {
    private final Object[] cells = new Object[64];

    /** Stand-in: every cell holding one value. */
    public class_2841(T value) { Arrays.fill(cells, value); }

    /** set */
    public void method_35321(int x, int y, int z, T value) { cells[index(x, y, z)] = value; }

    @SuppressWarnings("unchecked")
    @Override
    public T get(int x, int y, int z) { return (T) cells[index(x, y, z)]; }

    private static int index(int x, int y, int z) { return (y & 3) << 4 | (z & 3) << 2 | x & 3; }
}
