// Stand-in for Minecraft's ComponentHolder (class_9322), for running the mods without the game.
package net.minecraft;

/** What carries data components (item stacks). */
public interface class_9322 {
    /** get: null when absent */
    <T> T method_57824(class_9331<? extends T> type);

    /** getOrDefault */
    default <T> T method_57825(class_9331<? extends T> type, T fallback) {
        T value = method_57824(type);
        return value != null ? value : fallback;
    }
}
