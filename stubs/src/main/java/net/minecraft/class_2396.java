// Stand-in for Minecraft's ParticleType (class_2396), for running the mods without the game.
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
    private final String name;

    /** Stand-in: a particle type of a vanilla id. */
    protected class_2396(String name) { this.name = name; }

    @Override
    public String toString() { return "minecraft:" + name; }
}
