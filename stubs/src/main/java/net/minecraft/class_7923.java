// Stand-in for Minecraft's Registries (class_7923), for running the mods without the game.
package net.minecraft;

public final class class_7923 {
    private class_7923() {
    }

    /** BLOCK: the vanilla blocks of class_2246 are in it as soon as it exists */
    public static final class_2370<class_2248> field_41175 = new class_2370<>(class_7924.field_41254);
    /** BLOCK_ENTITY_TYPE */
    public static final class_2370<class_2591<?>> field_41181 = new class_2370<>(
            class_5321.method_29180(class_2960.method_60656("block_entity_type")));

    static {
        try {
            Class.forName("net.minecraft.class_2246", true, class_7923.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
