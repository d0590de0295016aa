/*
 * Raises a work station's storage tier by exactly one step when the item is used on it. The use
 * handler first checks that the clicked block is a station, then acts only for a server player on
 * the side where method_8608 is false. It refuses tiers already reached or more than one step
 * ahead, with an action-bar message. Otherwise it sets the tier, consumes one item, and plays a
 * sound and particles at the station. The tooltip shows the rows this tier gives and, from tier 2
 * on, which upgrade must come first.
 */
package net.miretix.cobblesky.jobs;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.miretix.cobblesky.config.Messages;

/**
 * A storage upgrade for a {@link WorkStationBlock}.
 *
 * <p>Used on a station whose storage tier is exactly one below this item's tier, it raises
 * {@link WorkStationBlockEntity#storageTier} to this tier and one item is consumed.
 */
public final class StorageUpgradeItem extends class_1792 {
    /**
     * Target tier; a station must sit at tier - 1 to accept this item.
     */
    private final int tier;

    public StorageUpgradeItem(int tier, class_1792.class_1793 properties) {
        super(properties);
        this.tier = tier;
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        // Any block that is not a station gets this result before the side and player checks are
        // reached.
        if (!(context.method_8045().method_8321(context.method_8037())
                instanceof WorkStationBlockEntity station)) {
            return class_1269.field_5811;
        }
        if (context.method_8045().method_8608()
                || !(context.method_8036() instanceof class_3222 player)) {
            return class_1269.field_5812;
        }
        int has = station.storageTier();
        // Example with a tier-1 item: a station at 1 gets the same-tier message and one at 2 the
        // higher message. At or above UPGRADE_IDS.length the max message takes precedence over
        // both.
        if (has >= tier) {
            String key = has >= PokeJobs.UPGRADE_IDS.length ? "jobs_upgrade_max"
                    : has > tier ? "jobs_upgrade_higher" : "jobs_upgrade_same";
            Messages.actionBar(player, key);
            return class_1269.field_5814;
        }
        // Example: a tier-3 item on a tier-0 station stops here, and the message names the tier-2
        // upgrade with its colour as the prerequisite.
        if (has != tier - 1) {
            Messages.actionBar(player, "jobs_upgrade_requires",
                "upgrade", PokeJobs.upgradeColour(tier - 1)
                    + PokeJobs.upgradeName(tier - 1));
            return class_1269.field_5814;
        }
        station.setStorageTier(tier);
        context.method_8041().method_57008(1, player);
        class_3218 level = player.method_51469();
        class_2338 pos = context.method_8037();
        level.method_47967(null, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5,
            class_3417.field_22463, class_3419.field_15245, 0.8F, 1.0F, 0L);
        level.method_14199(class_2398.field_11211,
            pos.method_10263() + 0.5, pos.method_10264() + 1.1, pos.method_10260() + 0.5,
            10, 0.35, 0.2, 0.35, 0.0);
        // The rows count comes from rowsFor(tier), the same source the tooltip uses, so both
        // report the same figure.
        Messages.actionBar(player, "jobs_upgrade_applied",
            "rows", WorkStationBlockEntity.rowsFor(tier));
        return class_1269.field_21466;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 ctx,
                            List<class_2561> lines, class_1836 flag) {
        lines.add(class_2561.method_43469("item.cobblesky.storage_upgrade.tip",
            WorkStationBlockEntity.rowsFor(tier)).method_27692(class_124.field_1080));
        // Tier 1 has no prerequisite. For tier n the needed item id is UPGRADE_IDS[n - 2], so the
        // array holds the tier-1 upgrade at index 0, tier 2 at index 1, and so on.
        if (tier > 1) {
            lines.add(class_2561.method_43469("item.cobblesky.storage_upgrade.needs",
                class_2561.method_43471(
                    "item.cobblesky." + PokeJobs.UPGRADE_IDS[tier - 2])
            ).method_27692(class_124.field_1063));
        }
    }
}
