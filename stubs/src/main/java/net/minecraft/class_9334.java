// Stand-in for Minecraft's DataComponentTypes (class_9334), for running the mods without the game.
package net.minecraft;

public final class class_9334 {
    private class_9334() {
    }

    /** CUSTOM_DATA */
    public static final class_9331<class_9279> field_49628 = type("custom_data");
    /** CUSTOM_NAME */
    public static final class_9331<class_2561> field_49631 = type("custom_name");
    /** LORE */
    public static final class_9331<class_9290> field_49632 = type("lore");
    /** ENCHANTMENTS */
    public static final class_9331<class_9304> field_49633 = type("enchantments");
    /** CUSTOM_MODEL_DATA */
    public static final class_9331<class_9280> field_49637 = type("custom_model_data");
    /** HIDE_ADDITIONAL_TOOLTIP */
    public static final class_9331<class_3902> field_49638 = type("hide_additional_tooltip");
    /** HIDE_TOOLTIP */
    public static final class_9331<class_3902> field_50074 = type("hide_tooltip");
    /** ENCHANTMENT_GLINT_OVERRIDE */
    public static final class_9331<Boolean> field_49641 = type("enchantment_glint_override");
    /** STORED_ENCHANTMENTS */
    public static final class_9331<class_9304> field_49643 = type("stored_enchantments");
    /** PROFILE */
    public static final class_9331<class_9296> field_49617 = type("profile");
    /** FIREWORKS */
    public static final class_9331<class_9284> field_49616 = type("fireworks");

    /**
     * The game registers its component types and gives each a codec. These carry neither, only the
     * id their toString gives, which copyTo in ComponentMap matches against.
     */
    private static <T> class_9331<T> type(String id) {
        return new class_9331<>() {
            @Override
            public String toString() { return "minecraft:" + id; }
        };
    }
}
