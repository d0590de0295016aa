/*
 * Registers the Feather Charm and the Lightweight effect, then runs a per-tick server loop that
 * turns a player's fly toggle on while the effect is active and allowedAt holds, and off when
 * either lapses. Two UUID-keyed maps are shared across tick, countdown and onDisconnect: granted
 * records whose toggle this class turned on, and lastLeft records the last remaining duration so
 * expiry can be noticed. register must run before tick, because LIGHTWEIGHT stays null until then.
 */
package net.miretix.cobblesky.fly;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1792;
import net.minecraft.class_1814;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.config.Messages;
import net.miretix.cobblesky.island.IslandGrid;
import net.miretix.cobblesky.island.IslandState;
import net.miretix.cobblesky.permission.Permissions;

/**
 * Flight policy. A survival player may fly while the {@link #LIGHTWEIGHT} effect is active and they
 * stand on their own island ({@link #allowedAt}); the server re-checks this every tick and revokes
 * the flight it granted as soon as either stops holding. On join, a saved fly toggle is kept only
 * for ops and anyone holding {@code essentials.fly}.
 */
public final class IslandFlight {

    /** The Feather Charm item; see {@link FeatherCharmItem}. */
    public static final class_1792 FEATHER_CHARM =
            new FeatherCharmItem(new class_1792.class_1793()
                    .method_7889(16)
                    .method_7894(class_1814.field_8907));

    /**
     * Lightweight — the flight entitlement: a player may fly while an instance of this effect is
     * active and they are somewhere flight is allowed. The Feather Charm extends it, and the tick
     * countdown notifies players as it runs out.
     */
    public static class_6880<class_1291> LIGHTWEIGHT;

    /** Creative-flight state we granted, so revocation only undoes what we set (never an op's own). */
    private static final Set<UUID> granted = ConcurrentHashMap.newKeySet();

    /** Last seen Lightweight remaining ticks per player, to notice and announce expiry. */
    private static final java.util.Map<UUID, Integer> lastLeft = new java.util.concurrent.ConcurrentHashMap<>();

    /** Remaining ticks at which the player is warned that flight is running out. */
    private static final java.util.Map<Integer, String> COUNTDOWN = java.util.Map.of(
            1200, "1 minute", 600, "30 seconds", 300, "15 seconds",
            100, "5 seconds", 80, "4 seconds", 60, "3 seconds", 40, "2 seconds", 20, "1 second");

    private IslandFlight() {
    }

    public static void register() {
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobblesky", "feather_charm"), FEATHER_CHARM);
        // LIGHTWEIGHT is assigned here rather than at class load, so every reader of it depends on
        // this call having run first.
        LIGHTWEIGHT = class_2378.method_47985(class_7923.field_41174,
                class_2960.method_60655("cobblesky", "lightweight"), new LightweightEffect());
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
                .register(entries -> entries.method_45421(FEATHER_CHARM));
    }

    public static void tick(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID id = player.method_5667();
            class_1293 active = player.method_6112(LIGHTWEIGHT);
            // The countdown runs before the game-mode check, so creative and spectator players
            // still see the warnings and the expiry notice.
            countdown(player, active);
            // These players fly by game mode, so their entry in granted is dropped without
            // revoking, and their flags are left as the game mode has them.
            if (player.method_7337() || player.method_7325()) {
                granted.remove(id);
                continue;
            }
            if (active != null && allowedAt(player)) {
                // The toggle is set and recorded only when it is currently off. A player who
                // already had it from elsewhere is never added to granted and so never loses it on
                // revoke.
                if (!player.method_31549().field_7478) {
                    player.method_31549().field_7478 = true;
                    player.method_7355();
                    granted.add(id);
                }
            } else if (granted.remove(id)) {
                revoke(player);
            }
        }
    }

    /**
     * Watches the Lightweight timer and messages the player as it winds down, plus a notice when it
     * runs out.
     */
    private static void countdown(class_3222 player, class_1293 active) {
        UUID id = player.method_5667();
        if (active == null) {
            Integer was = lastLeft.remove(id);
            // The notice fires only if the last remaining value seen was 2 ticks or fewer, meaning
            // the timer ran out. An effect that disappears early, with say 1000 ticks left, ends
            // silently.
            if (was != null && was <= 2) {
                Messages.send(player, "lightweight_expired");
            }
            return;
        }
        int left = active.method_5584();
        // This is stored every tick, so on the tick the effect is gone, the map holds the value
        // from the tick before.
        lastLeft.put(id, left);
        // The lookup is an exact match, so each warning fires once as the timer passes its key,
        // for example at exactly 1200 ticks for one minute.
        String msg = COUNTDOWN.get(left);
        if (msg != null) {
            Messages.send(player, "lightweight_ending", "time", msg);
        }
    }

    /**
     * Validity gate: the player is inside a region of an island their team belongs to, and in the
     * main world that region must be unlocked.
     */
    static boolean allowedAt(class_3222 player) {
        // Main world or the linked nether — both pockets of the same island.
        boolean nether = CobbleSky.isNetherWorld(player.method_51469());
        // Any world other than the island world or its nether denies flight.
        if (!nether && !CobbleSky.isIslandWorld(player.method_51469())) {
            return false;
        }
        var p = player.method_24515();
        // A negative index means the position lies outside every region, so flight is denied
        // there.
        int region = IslandGrid.regionIndex(p.method_10263(), p.method_10260());
        if (region < 0) {
            return false;
        }
        int px = IslandGrid.plotIndexX(p.method_10263());
        int pz = IslandGrid.plotIndexZ(p.method_10260());
        IslandState state = IslandState.get(player.field_13995);
        // Membership is checked in both worlds, but the unlock check is skipped in the nether, so
        // any region of a member's plot allows flight there.
        return state.isMember(px, pz, player.method_5667())
                && (nether || state.isRegionUnlocked(px, pz, region));
    }

    /** Take the fly toggle off, and slow the fall of anyone left in the air. */
    private static void revoke(class_3222 player) {
        boolean wasFlying = player.method_31549().field_7479;
        player.method_31549().field_7478 = false;
        player.method_31549().field_7479 = false;
        player.method_7355();
        // Slow falling is given if they were flying or are simply off the ground. 200 ticks is ten
        // seconds at twenty ticks per second.
        if (wasFlying || !player.method_24828()) {
            // Brief slow falling so they don't drop hard.
            player.method_6092(new class_1293(class_1294.field_5906, 200, 0, false, false, true));
        }
    }

    /**
     * Drops a saved fly toggle on join for survival players, unless they are an op (permission
     * level 2) or hold {@code essentials.fly}.
     */
    public static void onJoin(class_3222 player) {
        // Nothing is done when the toggle is already off or the game mode itself allows flight.
        if (!player.method_31549().field_7478 || player.method_7337() || player.method_7325()) {
            return;
        }
        // Ops and holders of essentials.fly keep their flight.
        if (player.method_5687(2)
                || Permissions.granted(player.method_5667(), "essentials.fly")) {
            return;
        }
        // Both the toggle and the current flying state are cleared, so a player who joins in
        // mid-air drops.
        player.method_31549().field_7478 = false;
        player.method_31549().field_7479 = false;
        player.method_7355();
    }

    public static void onDisconnect(class_3222 player) {
        // Only flags this class granted are cleared, leaving flight from other sources in place.
        if (granted.remove(player.method_5667())) {
            // Strip our fly flag so it can't persist into the saved ability state.
            player.method_31549().field_7478 = false;
            player.method_31549().field_7479 = false;
        }
        // lastLeft is dropped unconditionally, so a reconnect starts the countdown fresh and no
        // expiry notice fires from a previous session's value.
        lastLeft.remove(player.method_5667());
    }
}
