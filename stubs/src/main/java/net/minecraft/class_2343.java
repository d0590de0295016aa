// Stand-in for Minecraft's BlockEntityProvider (class_2343), for running the mods without the game.
package net.minecraft;

/** A block with a block entity, made by the world when the block is placed. */
public interface class_2343 {
    /** createBlockEntity */
    class_2586 method_10123(class_2338 pos, class_2680 state);

    /** getTicker: what ticks the block entity each world tick, or null */
    default <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        return null;
    }
}
