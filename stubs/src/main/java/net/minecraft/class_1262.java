// Stand-in for Minecraft's Inventories (class_1262), for running the mods without the game.
package net.minecraft;

/** Saving stacks to NBT: each as {Slot, id, count}, with its custom data (the other components are not saved). */
public final class class_1262 {
    private class_1262() {
    }

    /** writeNbt: the filled slots under "Items" */
    public static class_2487 method_5426(class_2487 nbt, class_2371<class_1799> stacks, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (int i = 0; i < stacks.size(); i++) {
            class_1799 stack = stacks.get(i);
            if (stack.method_7960()) continue;
            class_2487 entry = new class_2487();
            entry.method_10566("Slot", class_2481.method_23234((byte) i));
            entry.method_10582("id", class_7923.field_41178.method_10221(stack.method_7909()).toString());
            entry.method_10569("count", stack.method_7947());
            class_9279 data = stack.method_57824(class_9334.field_49628);
            if (data != null) {
                class_2487 components = new class_2487();
                components.method_10566("minecraft:custom_data", data.method_57461());
                entry.method_10566("components", components);
            }
            list.add(entry);
        }
        nbt.method_10566("Items", list);
        return nbt;
    }

    /** readNbt: each saved stack back into its slot; unknown items read as empty */
    public static void method_5429(class_2487 nbt, class_2371<class_1799> stacks, class_7225.class_7874 registries) {
        class_2499 list = nbt.method_10554("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_10602(i);
            int slot = entry.method_10550("Slot") & 255;
            if (slot >= stacks.size()) continue;
            class_1799 stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_12829(entry.method_10558("id"))),
                    entry.method_10550("count"));
            class_2487 components = entry.method_10562("components");
            if (components.method_10545("minecraft:custom_data")) {
                stack.method_57379(class_9334.field_49628, class_9279.method_57456(components.method_10562("minecraft:custom_data")));
            }
            stacks.set(slot, stack.method_7960() ? class_1799.field_8037 : stack);
        }
    }
}
