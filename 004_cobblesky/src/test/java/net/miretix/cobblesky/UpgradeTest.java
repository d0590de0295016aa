/*
 * Tests the /upgrade commands. Without arguments, a player with an island is sent to the upgrades
 * menu by a dm command. Ops apply one tier at a time, and only once the region that tier needs is
 * unlocked. Set puts a tier directly, capped at the highest. apply and set take a player name and
 * act on that player's island, whether the player owns it or is a member.
 */
package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2168;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** Island upgrades: the menu through dm, applying one tier at a time, and setting a tier. */
class UpgradeTest {
    @Test
    void upgradeOpensTheMenuThroughDm() {
        List<String> dm = new ArrayList<>();
        // Registers a dm command on the server's dispatcher that records its argument text. That
        // shows what /upgrade hands to it, without needing the menu itself.
        server.server().method_3734().method_9235().register(LiteralArgumentBuilder.<class_2168>literal("dm")
                .then(RequiredArgumentBuilder.<class_2168, String>argument("args", StringArgumentType.greedyString())
                        .executes(c -> dm.add(StringArgumentType.getString(c, "args")) ? 1 : 0)));
        run(islander("Ivy"), "/upgrade");
        assertEquals(List.of("open Island-Upgrades Ivy"), dm);
        // A player without an island gets a message and no dm command.
        assertEquals(List.of("[Jon] You have no island - use /is create."), run(player("Jon"), "/upgrade"));
        assertEquals(1, dm.size(), "no menu without an island");
    }

    @Test
    void applyTakesOneTierWhenItsRegionIsUnlocked() {
        class_3222 kit = islander("Kit");
        class_3222 lupe = player("Lupe");
        run(kit, "/is add Lupe");
        run(lupe, "/is accept Kit");
        int[] slot = slot(kit);
        // Lupe is only a member, yet the upgrade targets Kit's island; tier 2 of duration needs
        // region 2, which is still locked.
        assertEquals(List.of("[console] That island has not unlocked the island this tier needs."), console("/upgrade apply Lupe duration 2"));
        state().unlockRegion(slot[0], slot[1], 2);
        // Both members are told who applied the upgrade.
        assertEquals(List.of("[Kit] Lupe upgraded the island's Surge Duration to Tier 2!", "[Lupe] Lupe upgraded the island's Surge Duration to Tier 2!",
                "[console] Upgrade applied."), console("/upgrade apply Lupe duration 2"));
        assertEquals(2, state().upgradeTier(slot[0], slot[1], "duration"));
        // Duration is at tier 2, so jumping to 4 is refused; tiers go up one at a time.
        assertEquals(List.of("[console] That island is not on the tier below that one."), console("/upgrade apply Kit duration 4"));
        assertEquals(List.of("[console] That island is not on the tier below that one."), console("/upgrade apply Kit shiny 3"));
        assertEquals(List.of("[console] Unknown upgrade."), console("/upgrade apply Kit speed 2"));
        assertEquals(List.of("[console] That player has no island."), console("/upgrade apply Jon duration 2"));
        // For a non-op the apply subcommand is unknown.
        assertTrue(run(kit, "/upgrade apply Kit duration 3").get(0).startsWith("[Kit] Unknown command"), "ops only");

        // A tier of 9 is capped at 3, the highest tier of incubator.
        assertEquals(List.of("[console] Set incubator to tier 3."), console("/upgrade set Kit incubator 9"));
        assertEquals(3, state().upgradeTier(slot[0], slot[1], "incubator"));
        // An unknown upgrade name makes set fail with one combined message.
        assertEquals(List.of("[console] Unknown player island or upgrade."), console("/upgrade set Kit speed 2"));
    }
}
