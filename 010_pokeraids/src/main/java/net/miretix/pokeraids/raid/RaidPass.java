/*
 * Maps each raid pass kind to its item and display label, and checks a player's inventory for
 * passes. findFor picks which pass a player may use for a tier: exclusive tiers accept only EX,
 * and other tiers try REGULAR, PREMIUM and REMOTE in that order. has relies on count, which adds
 * up matching stacks over every inventory slot. consume takes one pass item from the first
 * matching slot.
 */
package net.miretix.pokeraids.raid;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.miretix.pokeraids.PokeRaidsItems;

public enum RaidPass {

    REGULAR(false),
    PREMIUM(false),
    REMOTE(true),
    EX(false);

    /**
     * Only REMOTE is built with true; every other constant is false.
     */
    private final boolean remote;

    RaidPass(boolean remote) {
        this.remote = remote;
    }

    public boolean isRemote() {
        return remote;
    }

    /**
     * REGULAR has no case of its own and reaches the default branch, so it maps to RAID_PASS.
     */
    public class_1792 item() {
        switch (this) {
            case PREMIUM -> {
                return PokeRaidsItems.PREMIUM_RAID_PASS;
            }
            case REMOTE -> {
                return PokeRaidsItems.REMOTE_RAID_PASS;
            }
            case EX -> {
                return PokeRaidsItems.EX_RAID_PASS;
            }
            default -> {
                return PokeRaidsItems.RAID_PASS;
            }
        }
    }

    public String label() {
        switch (this) {
            case PREMIUM -> {
                return "Premium Raid Pass";
            }
            case REMOTE -> {
                return "Remote Raid Pass";
            }
            case EX -> {
                return "EX-Raid Pass";
            }
            default -> {
                return "Raid Pass";
            }
        }
    }

    /**
     * Returns null when no usable pass is held. EX never satisfies a non-exclusive tier, and the
     * other passes never satisfy an exclusive one. A player holding both PREMIUM and REMOTE on a
     * normal tier gets PREMIUM, because it is checked first.
     */
    public static RaidPass findFor(class_3222 player, RaidTier tier) {
        if (tier.exclusive) {
            return has(player, EX) ? EX : null;
        }
        for (RaidPass p : new RaidPass[]{REGULAR, PREMIUM, REMOTE}) {
            if (has(player, p)) {
                return p;
            }
        }
        return null;
    }

    public static boolean hasRemote(class_3222 player) {
        return has(player, REMOTE);
    }

    public static boolean has(class_3222 player, RaidPass pass) {
        return count(player, pass.item()) > 0;
    }

    /**
     * Adds the stack sizes of all matching slots, so stacks of 3 and 5 give 8; the result is 0
     * when nothing matches.
     */
    public static int count(class_3222 player, class_1792 item) {
        int n = 0;
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 st = inv.method_5438(i);
            if (st.method_31574(item)) {
                n += st.method_7947();
            }
        }
        return n;
    }

    /**
     * Removes one item from the first matching slot and stops there; if no slot matches, the
     * inventory is left as it is and false is returned.
     */
    public boolean consume(class_3222 player) {
        class_1792 item = item();
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            if (inv.method_5438(i).method_31574(item)) {
                inv.method_5434(i, 1);
                return true;
            }
        }
        return false;
    }
}
