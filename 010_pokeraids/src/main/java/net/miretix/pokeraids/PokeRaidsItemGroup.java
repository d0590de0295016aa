/*
 * Builds one item group with the Fabric builder and registers it under KEY. The entries lambda
 * adds the four raid passes and then the four raid eggs, in that order. Each entry is read from a
 * static field of PokeRaidsItems.
 */
package net.miretix.pokeraids;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/** The creative-menu tab for all PokéRaids content. */
public final class PokeRaidsItemGroup {

    /**
     * Built once at class load with namespace and path both "pokeraids"; register() reuses it as
     * the registry key.
     */
    public static final class_5321<class_1761> KEY = class_5321.method_29179(
            class_7924.field_44688, class_2960.method_60655("pokeraids", "pokeraids"));

    public static void register() {
        // The first lambda makes a new stack of the basic pass each time it is called, so no
        // single stack is shared.
        class_1761 tab = FabricItemGroup.builder()
                .method_47320(() -> new class_1799(PokeRaidsItems.RAID_PASS))
                .method_47321(class_2561.method_43470("PokeRaids"))
                .method_47317((parameters, output) -> {
                    // Items are added in call order: passes first, then eggs from tier one up to
                    // the special egg.
                    output.method_45421(PokeRaidsItems.RAID_PASS);
                    output.method_45421(PokeRaidsItems.PREMIUM_RAID_PASS);
                    output.method_45421(PokeRaidsItems.REMOTE_RAID_PASS);
                    output.method_45421(PokeRaidsItems.EX_RAID_PASS);
                    output.method_45421(PokeRaidsItems.EGG_LIGHT);
                    output.method_45421(PokeRaidsItems.EGG_PURPLE);
                    output.method_45421(PokeRaidsItems.EGG_GOLD);
                    output.method_45421(PokeRaidsItems.EGG_SPECIAL);
                })
                .method_47324();
        // Only KEY identifies the group, so any lookup must use that same key.
        class_2378.method_39197(class_7923.field_44687, KEY, tab);
    }

    private PokeRaidsItemGroup() {}
}
