/*
 * Holds the two bottle cap items: silver is built with golden=false and golden with golden=true.
 * register() binds each item to a cobblecaps id. It then registers a creative tab under the TAB
 * key, whose icon is the golden cap and whose entries list silver first, then golden.
 */
package net.miretix.cobblecaps.item;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * The two bottle caps and their creative-tab entry.
 */
public final class CapItems {

    public static final BottleCapItem SILVER_BOTTLE_CAP = new BottleCapItem(false,
            new class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8907));
    public static final BottleCapItem GOLDEN_BOTTLE_CAP = new BottleCapItem(true,
            new class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8903));

    /**
     * The key is built from the same namespace and path, cobblecaps:cobblecaps, and the tab
     * registration in register() uses it.
     */
    public static final class_5321<class_1761> TAB = class_5321.method_29179(
            class_7924.field_44688, class_2960.method_60655("cobblecaps", "cobblecaps"));

    public static void register() {
        // The path joined with the cobblecaps namespace forms the id, for example
        // cobblecaps:silver_bottle_cap.
        put("silver_bottle_cap", SILVER_BOTTLE_CAP);
        put("golden_bottle_cap", GOLDEN_BOTTLE_CAP);

        class_2378.method_39197(class_7923.field_44687, TAB, FabricItemGroup.builder()
                .method_47320(() -> new class_1799(GOLDEN_BOTTLE_CAP))
                .method_47321(class_2561.method_43471("itemGroup.cobblecaps"))
                .method_47317((params, output) -> {
                    // Entries appear in the order they are added here.
                    output.method_45421(SILVER_BOTTLE_CAP);
                    output.method_45421(GOLDEN_BOTTLE_CAP);
                })
                .method_47324());
    }

    /**
     * Both items go through this one helper, so they always share the cobblecaps namespace and
     * registry.
     */
    private static void put(String path, class_1792 item) {
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobblecaps", path), item);
    }

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private CapItems() {}
}
