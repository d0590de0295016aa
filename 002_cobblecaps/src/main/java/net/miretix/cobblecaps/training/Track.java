/*
 * Holds one training track: its stat, silver or golden kind, stored rung number, per-task progress
 * and the species scanned on that rung. It also converts lists of tracks to and from a Pokémon's
 * persistent data. The rung is re-derived from the stat's current IV whenever currentRung runs,
 * and progress and scans restart when the stored rung no longer matches. A track is active only
 * while the stat's effective IV is below 31. When the list is empty, write removes the whole
 * entry, so hasAny is false for a Pokémon with no tracks.
 */
package net.miretix.cobblecaps.training;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.miretix.cobblecaps.CapStat;
import net.miretix.cobblecaps.TaskConfig;

/**
 * A training track for one stat, stored in the Pokémon's persistent data
 * under the "cobblecaps" key so it stays with the Pokémon.
 */
public final class Track {

    public final boolean golden;
    public final CapStat stat;

    /**
     * This stored number can be stale until currentRung compares it with the configured rung.
     */
    int rung;
    /**
     * Indexed by task position on the rung. It may be shorter than the task list, and
     * progress(int) treats any missing slot as 0.
     */
    int[] progress;

    /** Species already scanned on the current rung. */
    final Set<String> scanned = new HashSet<>();

    /**
     * Both factories start at rung 0 with empty progress, which currentRung resizes on first use.
     */
    Track(boolean golden, CapStat stat, int rung, int[] progress) {
        this.golden = golden;
        this.stat = stat;
        this.rung = rung;
        this.progress = progress;
    }

    public static Track newSilver(CapStat stat) {
        return new Track(false, stat, 0, new int[0]);
    }

    public static Track newGolden(CapStat stat) {
        return new Track(true, stat, 0, new int[0]);
    }

    public String label() {
        return (golden ? "Golden " : "Silver ") + stat.displayName;
    }

    public static int lowestIv(Pokemon p) {
        // Starting at 31 caps the result at 31, and the minimum runs over every CapStat.
        int low = 31;
        for (CapStat s : CapStat.values()) {
            low = Math.min(low, iv(p, s));
        }
        return low;
    }

    public static int iv(Pokemon p, CapStat s) {
        return p.getIvs().getEffectiveBattleIV(s.stat);
    }

    /** A track is live while its stat can still be raised. */
    public boolean active(Pokemon p) {
        return iv(p, stat) < 31;
    }

    public int currentIv(Pokemon p) {
        return iv(p, stat);
    }

    /** The rung this track is on, with progress reset if the rung moved. */
    public TaskConfig.Rung currentRung(Pokemon p) {
        int iv = currentIv(p);
        TaskConfig.Rung r = TaskConfig.rung(stat, iv);
        // A length mismatch also resets progress. For example, a new track's empty array against a
        // rung with two tasks becomes [0, 0], and a rise in IV that moves to another rung number
        // restarts progress and scans.
        if (r.number() != rung || progress.length != r.tasks().size()) {
            rung = r.number();
            progress = new int[r.tasks().size()];
            scanned.clear();
        }
        return r;
    }

    /** The first unfinished task on the rung, or -1 when it's cleared. */
    public int currentTask(TaskConfig.Rung rung) {
        // Tasks are scanned in order, so a later task only becomes current once every earlier one
        // is done. For example, counts [3, 5] with progress [3, 2] return 1.
        for (int i = 0; i < rung.tasks().size(); i++) {
            if (progress(i) < rung.tasks().get(i).count()) {
                return i;
            }
        }
        return -1;
    }

    public int progress(int task) {
        return task < progress.length ? progress[task] : 0;
    }

    public static List<Track> read(Pokemon p) {
        List<Track> out = new ArrayList<>();
        var root = p.getPersistentData().method_10562(ROOT);

        // 10 = compound tags
        for (var t : root.method_10554(LIST, 10)) {
            var c = (class_2487) t;
            boolean golden = c.method_10577("golden");
            // byKey gives null for a key it doesn't recognise, which is handled just below.
            CapStat stat = CapStat.byKey(c.method_10558("stat"));

            if (stat == null) {
                // Unknown stat: a golden track becomes golden tracks for
                // every stat not yet maxed; a silver one is dropped.
                if (golden) {
                    // Only stats whose IV is still below 31 get a new golden track, each at rung
                    // 0.
                    for (CapStat s : CapStat.values()) {
                        if (iv(p, s) < 31) {
                            out.add(newGolden(s));
                        }
                    }
                }
                continue;
            }

            // Rung and progress are taken exactly as stored, and currentRung corrects them later
            // if the IV has moved.
            Track tr = new Track(golden, stat, c.method_10550("rung"), c.method_10561("progress"));
            // 8 = string tags
            for (class_2520 s : c.method_10554("scanned", 8)) {
                tr.scanned.add(s.method_10714());
            }
            out.add(tr);
        }
        return out;
    }

    public static void write(Pokemon p, List<Track> tracks) {
        var data = p.getPersistentData();

        // An empty list removes the root key entirely rather than writing an empty list.
        if (tracks.isEmpty()) {
            data.method_10551(ROOT);
        } else {
            var list = new class_2499();

            for (Track tr : tracks) {
                var c = new class_2487();
                c.method_10556("golden", tr.golden);
                c.method_10582("stat", tr.stat.key);
                c.method_10569("rung", tr.rung);
                // Progress is stored as an int array, and the scanned species as a list of string
                // tags.
                c.method_10539("progress", tr.progress);

                var sc = new class_2499();
                for (String s : tr.scanned) {
                    sc.add(class_2519.method_23256(s));
                }
                c.method_10566("scanned", sc);
                list.add(c);
            }

            var root = new class_2487();
            root.method_10566(LIST, list);
            data.method_10566(ROOT, root);
        }
        // This runs after both the removal branch and the write branch.
        p.onChange(null);
    }

    public static boolean hasAny(Pokemon p) {
        return p.getPersistentData().method_10545(ROOT);
    }

    private static final String ROOT = "cobblecaps";
    private static final String LIST = "tracks";
}
