/*
 * Registers the work station block, its item and its block entity type under
 * cobblesky:work_station, then three storage upgrade items for tiers 1 to 3. It also adds the
 * station item and the upgrades to a creative tab. The public static fields are null until
 * register runs. The tier helpers map a tier to a colour code and a display name.
 */
package net.miretix.cobblesky.jobs;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1814;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/** Registers the work station block, its block entity and the storage upgrade items. */
public final class PokeJobs {

    // the storage upgrades, by tier (1 = iron, 2 = gold, 3 = diamond)
    static final String[] UPGRADE_IDS = {"iron_storage_upgrade", "gold_storage_upgrade", "diamond_storage_upgrade"};
    /**
     * Kept in the same order as UPGRADE_IDS, so index tier−1 holds that tier's name.
     */
    private static final String[] UPGRADE_NAMES = {"Iron Storage Upgrade", "Gold Storage Upgrade", "Diamond Storage Upgrade"};

    public static WorkStationBlock WORK_STATION;
    public static class_2591<WorkStationBlockEntity> WORK_STATION_BE;

    private PokeJobs() {}

    public static void register() {
        class_2960 id = class_2960.method_60655("cobblesky", "work_station");
        // The block is registered first, because the item and the block entity type below both use
        // WORK_STATION.
        WORK_STATION = class_2378.method_10230(class_7923.field_41175, id, new WorkStationBlock(
                class_4970.class_2251.method_9637()
                        .method_31710(class_3620.field_16023)
                        .method_9629(3.5F, 6.0F).method_29292()
                        .method_9626(class_2498.field_23265)));
        class_1792 item = class_2378.method_10230(class_7923.field_41178, id,
                new class_1747(WORK_STATION, new class_1792.class_1793()));
        // The block entity type is tied to the station block alone; build receives null for the
        // data-fixer type.
        WORK_STATION_BE = class_2378.method_10230(class_7923.field_41181, id,
                class_2591.class_2592.method_20528(WorkStationBlockEntity::new, WORK_STATION).method_11034(null));
        // Indexed in step with UPGRADE_IDS, so a new tier needs an entry in each array.
        class_1814[] rarity = {
            class_1814.field_8906,    // upgrade 1: iron
            class_1814.field_8907,    // upgrade 2: gold
            class_1814.field_8903     // upgrade 3: diamond
        };
        class_1792[] upgrades = new class_1792[UPGRADE_IDS.length];
        for (int i = 0; i < UPGRADE_IDS.length; i++) {
            class_2960 uid = class_2960.method_60655("cobblesky", UPGRADE_IDS[i]);
            // The tier is i + 1, so the first id gets tier 1; upgrades stack to 16.
            upgrades[i] = class_2378.method_10230(class_7923.field_41178, uid,
                    new StorageUpgradeItem(i + 1, new class_1792.class_1793().method_7889(16).method_7894(rarity[i])));
        }
        // the station and its upgrades are listed in a creative tab
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
                .register(entries -> {
                    entries.method_45421(item);
                    for (class_1792 upgrade : upgrades) entries.method_45421(upgrade);
                });
    }

    /** The upgrade's colour code by tier (iron, gold, diamond). */
    static String upgradeColour(int tier) {
        // Any tier other than 2 or 3, including out-of-range ones, gets the tier-1 code.
        return switch (tier) { case 2 -> "&e"; case 3 -> "&b"; default -> "&f"; };
    }

    /** The upgrade's display name by tier, clamped to the known tiers. */
    static String upgradeName(int tier) {
        // Clamped so that tier 0 or below names iron and tier 4 or above names diamond.
        return UPGRADE_NAMES[Math.max(0, Math.min(UPGRADE_NAMES.length - 1, tier - 1))];
    }
}
