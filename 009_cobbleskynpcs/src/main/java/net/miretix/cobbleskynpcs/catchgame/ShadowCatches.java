package net.miretix.cobbleskynpcs.catchgame;

import com.cobblemon.mod.common.CobblemonItems;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.miretix.cobbleskynpcs.net.NpcNet;

/**
 * Catch-the-shadow sessions, server-side. Encounters are queued per player and offered one at a
 * time; the active session is tracked until its result panel is closed.
 */
public final class ShadowCatches {

    /** A queued encounter: the session plus the prompt's title and lines. */
    private record Offer(ShadowCatchSession session, String title, List<String> lines) {}

    /**
     * Each player has a first-in, first-out queue of offers. CATCHING holds at most one active
     * session per player.
     */
    private static final Map<UUID, Deque<Offer>> PENDING = new HashMap<>();
    private static final Map<UUID, ShadowCatchSession> CATCHING = new HashMap<>();

    private ShadowCatches() {}

    public static void register() {
        // On join: flush a finished session's message, then resume an active throw cycle or
        // announce the next queued encounter.
        ServerPlayConnectionEvents.JOIN.register((ServerPlayConnectionEvents.Join) (handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            ShadowCatchSession s = CATCHING.get(player.method_5667());
            // A finished session whose panel was never closed is cleared here. An unfinished one
            // is reopened so the player can keep throwing.
            if (s != null && s.finished()) {
                CATCHING.remove(player.method_5667());
                s.flushMessage(player);
                s = null;
            }
            // The queued offer is shown only when no session is being resumed.
            Offer offer = next(player.method_5667());
            if (s != null) open(player, s);
            else if (offer != null) sendPrompt(player, offer);
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Both maps are cleared on stop, so queued and unfinished encounters do not survive a
            // restart.
            PENDING.clear();
            CATCHING.clear();
        });
    }

    /** Queue an encounter for {@code player} and announce it unless a catch is already running. */
    public static void prompt(class_3222 player, ShadowCatchSession session,
                              String title, List<String> lines) {
        keep(player.method_5667(), session, title, lines);
        // While a catch runs, new encounters only queue. They are announced from onCatchDone.
        if (!CATCHING.containsKey(player.method_5667()) && next(player.method_5667()) != null) {
            sendPrompt(player, next(player.method_5667()));
        }
    }

    /** Queue {@code session} for {@code player}. */
    public static void keep(UUID player, ShadowCatchSession session, String title,
                            List<String> lines) {
        PENDING.computeIfAbsent(player, k -> new ArrayDeque<>()).add(new Offer(session, title, lines));
    }

    /** The encounter queued for {@code player}, without dequeueing it. */
    private static Offer next(UUID player) {
        Deque<Offer> q = PENDING.get(player);
        return q == null ? null : q.peek();
    }

    private static void sendPrompt(class_3222 player, Offer o) {
        ServerPlayNetworking.send(player, new NpcNet.OpenCatchPrompt(o.title(),
                o.session().speciesName(), o.session().nameColor(), o.session().isShiny(),
                o.session().ballsLeft(), o.lines()));
    }

    /** Open the throw screen for the oldest queued encounter. */
    public static void onStartCatch(class_3222 player) {
        if (CATCHING.containsKey(player.method_5667())) return;
        Deque<Offer> q = PENDING.get(player.method_5667());
        // poll dequeues the offer. An emptied deque is removed so PENDING keeps no empty entries.
        Offer offer = q == null ? null : q.poll();
        if (offer == null) return;
        if (q.isEmpty()) PENDING.remove(player.method_5667());
        CATCHING.put(player.method_5667(), offer.session());
        open(player, offer.session());
    }

    /** Push a fresh Open packet for {@code s} and sync the berry counts. */
    private static void open(class_3222 player, ShadowCatchSession s) {
        ServerPlayNetworking.send(player, new NpcNet.OpenCatch(s.speciesId(), s.speciesName(),
                s.ballsLeft(), s.basePercent(), s.nameColor(), s.isShiny(), s.aspect()));
        sendState(player, s);
    }

    /** A berry was used: spend one from the inventory and re-sync. */
    public static void onUseBerry(class_3222 player, int berryId) {
        ShadowCatchSession s = CATCHING.get(player.method_5667());
        ShadowCatchSession.Berry berry = ShadowCatchSession.Berry.byId(berryId);
        // Only one berry is allowed per throw. A second use while one is active, or after the game
        // ends, is ignored and consumes nothing.
        if (s == null || s.finished() || berry == null || s.berry() != null) return;
        // The item is removed before the berry is set, so the boost is never granted without
        // spending a berry.
        if (!consumeOne(player, berryItem(berry))) {
            player.method_7353(class_2561.method_43470(
                    "§7You have no " + berry.name().toLowerCase(Locale.ROOT) + " berries."), true);
            return;
        }
        s.setBerry(berry);
        sendState(player, s);
    }

    private static void sendState(class_3222 player, ShadowCatchSession s) {
        ServerPlayNetworking.send(player, new NpcNet.CatchState(
                count(player, berryItem(ShadowCatchSession.Berry.RAZZ)),
                count(player, berryItem(ShadowCatchSession.Berry.CANDIED)),
                s.berry() == null ? -1 : s.berry().ordinal()));
    }

    /** A ball was thrown: roll it and report the result to the client. */
    public static void onCatchThrow(class_3222 player, int quality) {
        ShadowCatchSession s = CATCHING.get(player.method_5667());
        // Throws after the game ends still get a reply, because throwBall reports over.
        if (s == null) return;
        ShadowCatchSession.Throw q = ShadowCatchSession.Throw.byId(quality);
        ShadowCatchSession.Result r = s.throwBall(player, q);
        ServerPlayNetworking.send(player, new NpcNet.CatchResult(r.caught(), r.over(),
                r.ballsLeft(), q.ordinal(), r.shakes()));
        // Re-sync berry counts while the encounter goes on.
        if (!r.over()) sendState(player, s);
    }

    /** The result panel was closed: a finished encounter tears down, revealing anything queued. */
    public static void onCatchDone(class_3222 player) {
        ShadowCatchSession s = CATCHING.get(player.method_5667());
        // Closing the panel on an unfinished session is ignored, so it cannot abandon a game
        // partway.
        if (s == null || !s.finished()) return;
        CATCHING.remove(player.method_5667());
        s.flushMessage(player);
        Offer next = next(player.method_5667());
        if (next != null) sendPrompt(player, next);
    }

    /** The Cobblemon item for a berry variant. */
    private static class_1792 berryItem(ShadowCatchSession.Berry berry) {
        return berry == ShadowCatchSession.Berry.RAZZ
                ? CobblemonItems.RAZZ_BERRY : CobblemonItems.CANDIED_BERRY;
    }

    /** How many of {@code item} the player is carrying. */
    private static int count(class_3222 player, class_1792 item) {
        int n = 0;
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            // Counts are summed across every slot holding the item.
            if (inv.method_5438(i).method_31574(item)) n += inv.method_5438(i).method_7947();
        }
        return n;
    }

    /** Remove one {@code item} from the player's inventory; false when there is none. */
    private static boolean consumeOne(class_3222 player, class_1792 item) {
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            if (inv.method_5438(i).method_31574(item)) {
                // Only one item is taken, from the first matching slot.
                inv.method_5434(i, 1);
                return true;
            }
        }
        return false;
    }
}
