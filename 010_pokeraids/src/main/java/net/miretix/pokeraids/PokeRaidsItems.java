package net.miretix.pokeraids;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9280;
import net.minecraft.class_9334;
import net.miretix.pokeraids.raid.RaidTier;

/** Registered items — raid eggs (by tier) and the raid passes. */
public final class PokeRaidsItems {

    // ---- Raid eggs -------------------------------------------------------------------------
    public static final class_1792 EGG_LIGHT = new class_1792(new class_1792.class_1793());   // tier ONE
    public static final class_1792 EGG_PURPLE = new class_1792(new class_1792.class_1793());  // tier THREE
    public static final class_1792 EGG_GOLD = new class_1792(new class_1792.class_1793());    // tier FIVE
    public static final class_1792 EGG_SPECIAL = new class_1792(new class_1792.class_1793()); // EX and non-normal kinds

    // ---- Raid passes -----------------------------------------------------------------------
    // RaidPassItem gives each pass its own name, name color and tooltip line.
    public static final class_1792 RAID_PASS = new RaidPassItem(
            new class_1792.class_1793().method_7889(16), "Raid Pass",
            class_124.field_1065, "Admits one trainer to a raid.");
    public static final class_1792 PREMIUM_RAID_PASS = new RaidPassItem(
            new class_1792.class_1793().method_7889(16), "Premium Raid Pass",
            class_124.field_1060, "Admits one trainer to a raid.");
    public static final class_1792 REMOTE_RAID_PASS = new RaidPassItem(
            new class_1792.class_1793().method_7889(16), "Remote Raid Pass",
            class_124.field_1076, "Admits one trainer to raid remotely.");
    public static final class_1792 EX_RAID_PASS = new RaidPassItem(
            new class_1792.class_1793().method_7889(16), "EX-Raid Pass",
            class_124.field_1064, "Admits one trainer to an EX-Raid.");

    public static void register() {
        // The paths are ids used in saves and resource files; renaming one orphans existing stacks
        // and models.
        put("raid_egg_light", EGG_LIGHT);
        put("raid_egg_purple", EGG_PURPLE);
        put("raid_egg_gold", EGG_GOLD);
        put("raid_egg_special", EGG_SPECIAL);
        put("raid_pass", RAID_PASS);
        put("premium_raid_pass", PREMIUM_RAID_PASS);
        put("remote_raid_pass", REMOTE_RAID_PASS);
        put("ex_raid_pass", EX_RAID_PASS);
    }

    /**
     * Every item gets the "pokeraids" namespace; a repeated path would clash in the item registry.
     */
    private static void put(String path, class_1792 item) {
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("pokeraids", path), item);
    }

    // ---- Custom model data (special raids) ---------------------------------------------------
    // Values stamped onto egg stacks of shadow and mega raids; other kinds get none.
    public static final int CMD_SHADOW = 1;
    /**
     * These values must stay distinct and above zero, since eggStack treats 0 as "no model data".
     */
    public static final int CMD_MEGA = 2;

    /** An egg stack for a tier, carrying custom model data for shadow and mega raids. */
    public static class_1799 eggStack(RaidTier tier) {
        // The item comes from eggFor, so non-normal kinds always start as EGG_SPECIAL before any
        // model data is added.
        class_1799 stack = new class_1799(eggFor(tier));
        // Shadow maps to 1 and mega to 2; every other kind maps to 0, which means no component is
        // set.
        int cmd = tier.kind == RaidTier.Kind.SHADOW ? CMD_SHADOW
                : tier.kind == RaidTier.Kind.MEGA ? CMD_MEGA : 0;
        if (cmd > 0) {
            // Custom model data lets a resource pack pick a different egg model for the same item,
            // for example a shadow egg carries value 1.
            stack.method_57379(class_9334.field_49637, new class_9280(cmd));
        }
        return stack;
    }

    public static class_1792 eggFor(RaidTier tier) {
        // This check runs first, so a non-normal tier never reaches the switch below, whatever its
        // tier.
        if (tier.kind != RaidTier.Kind.NORMAL) return EGG_SPECIAL; // every non-normal kind uses the special egg
        return switch (tier) {
            case ONE -> EGG_LIGHT;
            case THREE -> EGG_PURPLE;
            case FIVE -> EGG_GOLD;
            // A normal EX tier also gets the special egg, matching the non-normal kinds.
            case EX -> EGG_SPECIAL;
            // Any normal tier without its own case, such as a tier between ONE and FIVE, falls
            // back to the gold egg.
            default -> EGG_GOLD;
        };
    }

    public static boolean isEgg(class_1792 item) {
        // Comparison is by identity, so only these four registered instances count as eggs.
        return item == EGG_LIGHT || item == EGG_PURPLE || item == EGG_GOLD || item == EGG_SPECIAL;
    }

    private PokeRaidsItems() {}
}
