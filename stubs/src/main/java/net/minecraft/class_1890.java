// Stand-in for Minecraft's EnchantmentHelper (class_1890), for running the mods without the game.
package net.minecraft;

public final class class_1890 {
    private class_1890() {
    }

    /** getEnchantments: those on the item (a book's stored ones are not) */
    public static class_9304 method_57532(class_1799 stack) {
        return stack.method_57825(class_9334.field_49633, class_9304.field_49385);
    }
}
