// Stand-in for Minecraft's Registries (class_7923), for running the mods without the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** The game's registries; the vanilla entries the mods name are registered when this class loads. */
public final class class_7923 {
    private static final Map<class_5321<?>, class_2378<?>> BY_KEY = new HashMap<>();

    private class_7923() {
    }

    /** ITEM: unknown ids give air */
    public static final class_7922<class_1792> field_41178 = add(new class_2348<>(key("item"), class_2960.method_60656("air")));
    /** SOUND_EVENT */
    public static final class_2378<class_3414> field_41172 = add(new class_2370<>(key("sound_event")));
    /** STATUS_EFFECT */
    public static final class_2378<class_1291> field_41174 = add(new class_2370<>(key("mob_effect")));
    /** ITEM_GROUP */
    public static final class_2378<class_1761> field_44687 = add(new class_2370<>(class_7924.field_44688));
    /** BLOCK */
    public static final class_2370<class_2248> field_41175 = add(new class_2370<>(class_7924.field_41254));
    /** BLOCK_ENTITY_TYPE */
    public static final class_2370<class_2591<?>> field_41181 = add(new class_2370<>(key("block_entity_type")));

    static {
        // The game reads its enchantments from its data pack into the dynamic registries: id and max level.
        class_2370<class_1887> enchantments = add(new class_2370<>(class_7924.field_41265));
        String[] vanilla = ("aqua_affinity 1 bane_of_arthropods 5 binding_curse 1 blast_protection 4 breach 4 channeling 1"
                + " density 5 depth_strider 3 efficiency 5 feather_falling 4 fire_aspect 2 fire_protection 4 flame 1"
                + " fortune 3 frost_walker 2 impaling 5 infinity 1 knockback 2 looting 3 loyalty 3 luck_of_the_sea 3"
                + " lure 3 mending 1 multishot 1 piercing 4 power 5 projectile_protection 4 protection 4 punch 2"
                + " quick_charge 3 respiration 3 riptide 3 sharpness 5 silk_touch 1 smite 5 soul_speed 3"
                + " sweeping_edge 3 swift_sneak 3 thorns 3 unbreaking 3 vanishing_curse 1 wind_burst 3").split(" ");
        for (int i = 0; i < vanilla.length; i += 2) {
            class_2378.method_10230(enchantments, class_2960.method_60656(vanilla[i]), new class_1887(
                    class_2561.method_43471("enchantment.minecraft." + vanilla[i]), Integer.parseInt(vanilla[i + 1])));
        }
        // The vanilla blocks, items, sounds and effects register themselves as their classes load, and Cobblemon's items.
        Object[] vanillaEntries = {class_2246.field_10124, class_1802.field_8162, class_3417.field_14709, class_1294.field_5906,
                com.cobblemon.mod.common.CobblemonItems.INSTANCE, com.cobblemon.mod.common.CobblemonBlocks.INSTANCE};
    }

    private static <T> class_5321<class_2378<T>> key(String id) { return class_5321.method_29180(class_2960.method_60656(id)); }

    private static <R extends class_2378<?>> R add(R registry) {
        BY_KEY.put(registry.method_30517(), registry);
        return registry;
    }

    /** Stand-in: the registry under a key, the data-driven ones (enchantments) included; null when none. */
    @SuppressWarnings("unchecked")
    public static <T> class_2378<T> byKey(class_5321<? extends class_2378<T>> key) { return (class_2378<T>) BY_KEY.get(key); }
}
