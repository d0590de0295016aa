package net.miretix.cobblecaps.training;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.miretix.cobblecaps.CapStat;
import net.miretix.cobblecaps.Ladder;
import net.miretix.cobblecaps.Messages;
import net.miretix.cobblecaps.TaskConfig;
import net.miretix.cobblecaps.TaskType;
import net.miretix.cobblecaps.net.CapsNet;

/**
 * Credits observed actions to the training tracks of the player's party.
 * Progress is stored on each Pokémon, so it travels with the Pokémon
 * rather than with a party slot.
 */
public final class Training {

    /** What a checker credits for one action. */
    @FunctionalInterface
    public interface Credit {
        int amount(Pokemon trainee, TaskConfig.Task task, Track track);
    }

    /** The action types and EV yields some active training task currently wants. */
    public record Needs(Set<TaskType> types, int evMask) {
        static final Needs NONE = new Needs(EnumSet.noneOf(TaskType.class), 0);
    }

    private static final Map<UUID, Needs> NEEDS = new HashMap<>();

    /** What the player's active training tasks currently want, or nothing if unknown. */
    public static Needs needs(class_3222 player) {
        return NEEDS.getOrDefault(player.method_5667(), Needs.NONE);
    }

    /** The occupied party slots, in order. */
    public static List<Pokemon> party(class_3222 player) {
        List<Pokemon> out = new ArrayList<>();
        for (Pokemon p : Cobblemon.INSTANCE.getStorage().getParty(player)) {
            if (p != null) {
                out.add(p);
            }
        }
        return out;
    }

    /** Credits every eligible trainee in the party, by predicate. */
    public static void credit(class_3222 player, TaskType type,
            Predicate<Pokemon> trainees, Credit credit) {

        // Uses the cached needs from the last refresh, so actions no task wants cost no party
        // reads.
        if (!needs(player).types().contains(type)) {
            return; // no active task wants this action
        }

        boolean changedAny = false;

        for (Pokemon p : party(player)) {
            if (!Track.hasAny(p) || !trainees.test(p)) {
                continue;
            }

            var tracks = Track.read(p);
            boolean changed = false;

            // Iterates a copy because tracks are removed from the list inside the loop.
            for (Track tr : new ArrayList<>(tracks)) {
                if (!tr.active(p)) {
                    // The stat is already maxed; drop the track.
                    tracks.remove(tr);
                    changed = true;
                    continue;
                }

                // May reset the track's progress if the IV moved since it was stored.
                TaskConfig.Rung rung = tr.currentRung(p);
                int i = tr.currentTask(rung);
                if (i < 0) {
                    continue;
                }

                TaskConfig.Task task = rung.tasks().get(i);
                // Only the first unfinished task on a rung can be advanced; later ones wait.
                if (task.type() != type) {
                    continue;
                }

                int amount = credit.amount(p, task, tr);
                if (amount <= 0) {
                    continue;
                }

                // Clamped to the task count so extra credit does not carry over to the next task.
                tr.progress[i] = Math.min(task.count(), tr.progress[i] + amount);
                changed = true;

                int next = tr.currentTask(rung);
                if (next < 0) {
                    // Rung cleared: raise the stat.
                    if (!completeRung(player, p, tr)) {
                        // A track whose stat reached its cap after the rung is dropped before
                        // writing.
                        tracks.remove(tr);
                    }
                } else if (next != i) {
                    Messages.send(player, "next_objective", "pokemon", p.getDisplayName(false).getString(),
                            "training", tr.label(), "objective", describeTask(rung, next));
                }
            }

            if (changed) {
                Track.write(p, tracks);
                changedAny = true;
            }
        }

        if (changedAny) {
            // Recomputes needs after any change so the next rung's tasks are wanted.
            refresh(player);
        }
    }

    /** @return whether the stat can still be raised further */
    private static boolean completeRung(class_3222 player, Pokemon p, Track tr) {
        String name = p.getDisplayName(false).getString();

        // Raises the IV to the ladder's next value after the current one.
        p.hyperTrainIV(tr.stat.stat, Ladder.next(Track.iv(p, tr.stat)));

        boolean more = tr.active(p);
        int iv = Track.iv(p, tr.stat);
        Messages.send(player, iv >= Ladder.MAX ? "rung_complete_max" : "rung_complete",
                "pokemon", name, "stat", tr.stat.displayName, "iv", iv);
        player.method_37908().method_8396(null, player.method_24515(),
                more ? class_3417.field_14709 : class_3417.field_15195,
                class_3419.field_15248, 0.7f, 1.2f);
        if (more) {
            Messages.send(player, "rung_next_hint");
        }
        return more;
    }

    public static String describeTask(TaskConfig.Rung rung, int index) {
        String s = TaskType.describe(rung.tasks().get(index));
        return rung.tasks().size() > 1
                ? s + " (objective " + (index + 1) + " of " + rung.tasks().size() + ")"
                : s;
    }

    /** Text in a stat's color. */
    public static class_5250 statText(CapStat stat, String text) {
        return class_2561.method_43470(text).method_27694(st -> st.method_27703(class_5251.method_27717(stat.color)));
    }

    /** Recomputes what the player's party wants and sends the EV mask
     *  to the client whenever it changes. */
    public static void refresh(class_3222 player) {
        Set<TaskType> types = EnumSet.noneOf(TaskType.class);
        int ev = 0;

        for (Pokemon p : party(player)) {
            if (!Track.hasAny(p)) {
                continue;
            }
            // Reading here may reset rungs in memory but writes nothing back.
            for (Track tr : Track.read(p)) {
                if (!tr.active(p)) {
                    continue;
                }
                TaskConfig.Rung rung = tr.currentRung(p);
                int i = tr.currentTask(rung);
                if (i < 0) {
                    continue;
                }
                TaskConfig.Task t = rung.tasks().get(i);
                types.add(t.type());
                if (t.evYield() != null) {
                    ev |= t.evYield().bit();
                }
            }
        }

        var old = NEEDS.put(player.method_5667(), new Needs(types, ev));
        // The client gets the mask on the first refresh and then only when it changes; type
        // changes alone are not sent.
        if (old == null || old.evMask() != ev) {
            CapsNet.sendEvMask(player, ev);
        }
    }

    public static void forget(class_3222 player) {
        // Drops cached needs so the player is treated as wanting nothing until refreshed.
        NEEDS.remove(player.method_5667());
    }

    private Training() {}
}
