// Stand-in for Minecraft's PlayerAbilities (class_1656), for running the mods without the game.
package net.minecraft;

/** What a player may do: the stand-in's players start in survival, not flying. */
public class class_1656 {
    /** creativeMode */
    public boolean field_7477;
    /** allowFlying */
    public boolean field_7478;
    /** flying */
    public boolean field_7479;
}
