// Stand-in for Minecraft's PlayerAbilities (class_1656), for running the mods without the game.
package net.minecraft;

/** What a player may do beyond walking. */
public class class_1656 {
    /** flying */
    public boolean field_7479;
}
