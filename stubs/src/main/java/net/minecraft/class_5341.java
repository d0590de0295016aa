// Stand-in for Minecraft's LootCondition (class_5341), for running the mods without the game.
package net.minecraft;

/** A condition a loot pool rolls only under. */
public interface class_5341 {
    /** Stand-in: whether it holds this time (the game's test, with only a random source). */
    boolean test(class_5819 random);

    /** LootCondition.Builder */
    @FunctionalInterface
    interface class_210 {
        /** Stand-in: the condition (the game's build). */
        class_5341 build();
    }
}
