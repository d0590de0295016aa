package net.miretix.cobbleskynpcs.trainer;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobbleskynpcs.CobbleSkyNPCs;
import net.miretix.cobbleskynpcs.catchgame.ShadowCatches;

/**
 * Doles out a beaten Rocket's prizes after the fight ends.
 * 
 * The commands run at once; the rolled items arrive one per second, after a
 * single header line. A single tick registration does the dripping
 * for every player at once.
 */
final class Rewards {
    /** Ticks between successive drops - one second at 20 TPS. */
    private static final int INTERVAL = 20;
    /** Ticks before the first drop. */
    private static final int START_DELAY = 40;

    /** One player's unfinished drop. */
    private static final class Pending {
        final Rocket.Pick pick;
        final RocketConfig.Crew crew;
        final String header;
        final Deque<RocketLoot.Won> items;
        final Pokemon target;
        boolean started;
        int nextAt;

        Pending(Rocket.Pick pick, RocketConfig.Crew crew, String header,
                Deque<RocketLoot.Won> items, Pokemon target, int nextAt) {
            this.pick = pick;
            this.crew = crew;
            this.header = header;
            this.items = items;
            this.target = target;
            this.nextAt = nextAt;
        }
    }

    /** Drops still to be given out, keyed by player. */
    private static final Map<UUID, Deque<Pending>> QUEUE = new HashMap<>();

    private Rewards() {
    }

    static void register() {
        ServerTickEvents.END_SERVER_TICK.register(Rewards::tick);
        // A prize waiting its turn when the player logs out is not lost: everything still rolled is handed over as they leave.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> flush(handler.method_32311()));
    }

    /** Runs the commands, then queues the drop. */
    static void begin(class_3222 winner, Rocket.Pick pick, RocketConfig.Crew crew, Pokemon target) {
        MinecraftServer server = winner.method_5682();
        if (server == null) {
            return;
        }
        runCommands(server, winner, crew.rewards);
        Deque<RocketLoot.Won> items = new ArrayDeque<>(RocketLoot.roll(crew.loot, winner.method_59922()));
        // The guaranteed per-tier item is handed out the same way, as the last thing dropped, so it needs no queue of its own.
        RocketLoot.Won extra = RocketItems.guaranteedDrop(pick, crew);
        if (extra != null) {
            items.add(extra);
        }
        String header = crew.loot != null && crew.loot.header != null ? crew.loot.header : "&c&lROCKET REWARDS";
        // Only a Pokemon with a species is offered as a catch.
        Pokemon catchTarget = target != null && target.getSpecies() != null ? target : null;

        // A player may win several fights before the first drop ends, so each fight's prizes queue
        // behind the last rather than replacing them.
        QUEUE.computeIfAbsent(winner.method_5667(), k -> new ArrayDeque<>())
                .add(new Pending(pick, crew, header, items, catchTarget, server.method_3780() + START_DELAY));
    }

    /**
     * Runs the commands and queues the dropped items - the same drip as {@link #begin}, with no catch at the end.
     */
    static void begin(class_3222 winner, List<String> commands, RocketLoot.Table loot) {
        MinecraftServer server = winner.method_5682();
        if (server == null) {
            return;
        }
        runCommands(server, winner, commands);
        Deque<RocketLoot.Won> items = new ArrayDeque<>(RocketLoot.roll(loot, winner.method_59922()));
        // With nothing rolled there is nothing to drip and no catch to offer, so no entry is
        // queued at all.
        if (items.isEmpty()) {
            return;
        }
        // An empty header is never shown by the tick, so tables without one drop their items with
        // no title line.
        String header = loot.header != null ? loot.header : "";
        QUEUE.computeIfAbsent(winner.method_5667(), k -> new ArrayDeque<>())
                .add(new Pending(null, null, header, items, null, server.method_3780() + START_DELAY));
    }

    private static void runCommands(MinecraftServer server, class_3222 winner, List<String> commands) {
        if (commands == null) {
            return;
        }
        for (String cmd : commands) {
            if (cmd != null && !cmd.isBlank()) {
                server.method_3734().method_44252(server.method_3739().method_9217(),
                        cmd.replace("{player}", winner.method_7334().getName()));
            }
        }
    }

    /** One drop a second for every player whose turn has come, and the next prize once that one has gone. */
    private static void tick(MinecraftServer server) {
        if (QUEUE.isEmpty()) {
            return;
        }
        // Times are in server ticks, the same clock used when the drop was queued, so the
        // comparisons stay in step.
        int now = server.method_3780();
        Iterator<Map.Entry<UUID, Deque<Pending>>> it = QUEUE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Deque<Pending>> e = it.next();
            class_3222 player = server.method_3760().method_14602(e.getKey());
            Pending p = e.getValue().peek();
            // A player whose queue has run dry is dropped from the map here rather than when the
            // last prize is handed out.
            if (p == null) {
                it.remove();
                continue;
            }
            // An absent player simply waits - their prizes keep their place.
            if (player == null) {
                continue;
            }
            // Waiting entries keep their place; nextAt is only ever moved forward.
            if (now < p.nextAt) {
                continue;
            }

            if (!p.started) {
                p.started = true;
                if (!p.items.isEmpty() && !p.header.isEmpty()) {
                    player.method_43496(CobbleSkyNPCs.colour(p.header));
                }
                // After the header line the first item follows half an interval later; the header
                // shows only when there is both text and at least one item, but the pause is taken
                // either way.
                p.nextAt = now + 10;
                continue;
            }
            if (!p.items.isEmpty()) {
                // Each item is polled, so an item is handed out at most once even if this player
                // later disconnects and flushes.
                RocketLoot.giveOne(player, p.items.poll());
                p.nextAt = now + INTERVAL;
                continue;
            }
            // Nothing left: this battle is over. The Pokemon comes last, so the catch opens with the prizes already in the bag.
            e.getValue().poll();
            if (p.target != null) {
                Rocket.offerCatch(player, p.target, p.crew, Rocket.defeatedTitle(p.pick, p.crew));
            }
            // The next battle's prizes wait a moment rather than landing on top of this one.
            Pending next = e.getValue().peek();
            if (next != null) {
                // Max keeps any later time the next prize already had, such as its own start
                // delay.
                next.nextAt = Math.max(next.nextAt, now + INTERVAL);
            }
        }
    }

    /**
     * Hands over whatever a disconnecting player still had coming, all at once - the timing is gone, but the prize is not.
     */
    private static void flush(class_3222 player) {
        // Removing the whole entry first means the tick loop will never see this player's prizes
        // again, so nothing is given twice.
        Deque<Pending> queue = QUEUE.remove(player.method_5667());
        if (queue == null) {
            return;
        }
        for (Pending p : queue) {
            for (RocketLoot.Won w : p.items) {
                // A copy of each stack is given, leaving the rolled stack itself untouched.
                RocketItems.give(player, w.stack().method_7972());
            }
            // The catch is kept for later, since there is nobody left to ask now.
            if (p.target != null) {
                ShadowCatches.keep(player.method_5667(), Rocket.catchSession(player, p.target, p.crew),
                        Rocket.defeatedTitle(p.pick, p.crew), Rocket.catchLines(p.target, p.crew));
            }
        }
    }
}
