// Stand-in for Minecraft's AbstractNbtNumber (class_2514), for running the mods without the game.
package net.minecraft;

/** A numeric NBT value, readable as any number type. */
public abstract class class_2514 implements class_2520 {
    /** Stand-in: the value as a Java number. */
    public abstract Number numberValue();
}
