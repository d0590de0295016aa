// Stand-in for Minecraft's LootNumberProvider (class_5658), for running the mods without the game.
package net.minecraft;

/** A number a loot table draws, such as how many times a pool rolls. */
public interface class_5658 {
    /** Stand-in: the number drawn (the game's nextFloat, with only a random source). */
    float value(class_5819 random);
}
