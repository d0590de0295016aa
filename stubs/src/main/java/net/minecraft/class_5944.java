// Stand-in for Minecraft's ShaderProgram (class_5944), for running the mods without the game.
package net.minecraft;

/** A shader the game draws with; the stand-in only names it. */
public class class_5944 {
    private final String name;

    class_5944(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
