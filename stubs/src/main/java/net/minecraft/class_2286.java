// Stand-in for Minecraft's ComparatorBlock (class_2286), for running the mods without the game.
package net.minecraft;

public class class_2286 extends class_2383 {
    public class_2286(class_4970.class_2251 settings) { super(settings); }
}
