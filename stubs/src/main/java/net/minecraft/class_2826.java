// Stand-in for Minecraft's ChunkSection (class_2826), for running the mods without the game.
package net.minecraft;

/** A 16x16x16 cube of a chunk: its block states (air until set) and its 4x4x4 biome cells. */
public class class_2826 {
    private class_2680[] states;
    private int nonAir;
    private final class_2841<class_6880<class_1959>> biomes;

    /** Stand-in: an empty section of one biome. */
    public class_2826(class_6880<class_1959> biome) { this.biomes = new class_2841<>(biome); }

    /** Stand-in: the state at a position inside the section (each coordinate 0 to 15). */
    public class_2680 get(int x, int y, int z) {
        class_2680 state = states == null ? null : states[index(x, y, z)];
        return state == null ? class_2246.field_10124.method_9564() : state;
    }

    /** setBlockState: the state that was there before */
    public class_2680 method_12256(int x, int y, int z, class_2680 state, boolean lock) {
        class_2680 old = get(x, y, z);
        if (states == null) {
            if (state.method_26215()) return old;
            states = new class_2680[4096];
        }
        states[index(x, y, z)] = state;
        nonAir += (state.method_26215() ? 0 : 1) - (old.method_26215() ? 0 : 1);
        return old;
    }

    /** isEmpty: only air */
    public boolean method_38292() { return nonAir == 0; }

    /** getBiomeContainer */
    public class_7522<class_6880<class_1959>> method_38294() { return biomes; }

    private static int index(int x, int y, int z) { return (y & 15) << 8 | (z & 15) << 4 | x & 15; }
}
