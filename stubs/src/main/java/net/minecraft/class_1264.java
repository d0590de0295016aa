// Stand-in for Minecraft's ItemScatterer (class_1264), for running the mods without the game.
package net.minecraft;

public final class class_1264 {
    private class_1264() {
    }

    /** onStateReplaced: when another block takes the place, what its inventory held drops into the world */
    public static void method_54291(class_2680 state, class_2680 newState, class_1937 world, class_2338 pos) {
        if (state.method_27852(newState.method_26204()) || !(world.method_8321(pos) instanceof class_1263 inventory)) return;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960()) {
                world.method_8649(new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack.method_7972()));
            }
        }
    }
}
