// Stand-in for Minecraft's BucketItem (class_1755), for running the mods without the game.
package net.minecraft;

/** A bucket of a fluid; placing the fluid is the world's and not done here. */
public class class_1755 extends class_1792 {
    class_1755(class_1792.class_1793 settings) { super(settings); }
}
