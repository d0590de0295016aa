// Stand-in for Minecraft's WorldChunk (class_2818), for running the mods without the game.
package net.minecraft;

/** A chunk of a world, made (empty) the first time it is asked for. */
public class class_2818 extends class_2791 {
    private final class_1937 world;

    /** Stand-in: an empty chunk of the world, of the world's default biome. */
    public class_2818(class_1937 world, class_1923 pos) {
        super(pos, world.method_31607(), world.method_31600() - world.method_31607(), world.defaultBiome());
        this.world = world;
    }

    @Override
    public String toString() { return "WorldChunk" + pos + " of " + world.method_27983().method_29177(); }
}
