// Stand-in for Minecraft's BlockPointer (class_2342), for running the mods without the game.
package net.minecraft;

/** A dispenser that dispenses: its world, position, state and block entity. */
public record class_2342(class_3218 world, class_2338 pos, class_2680 state, class_2586 blockEntity) {
}
