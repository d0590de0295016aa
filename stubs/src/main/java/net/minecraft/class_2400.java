// Stand-in for Minecraft's SimpleParticleType (class_2400), for running the mods without the game.
package net.minecraft;

/** A particle type that is its own particle: it takes no parameters. */
public class class_2400 extends class_2396<class_2400> implements class_2394 {
    class_2400(String name) { super(name); }
}
