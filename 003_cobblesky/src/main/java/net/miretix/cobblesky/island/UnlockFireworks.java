package net.miretix.cobblesky.island;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1671;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9283;
import net.minecraft.class_9284;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * Unlock celebration: every island member standing on the unlocked island gets
 * a timed shower of vanilla firework rockets fired from random points around
 * them, randomly shaped and coloured, in randomly-spaced salvos. Ticks itself.
 */
public final class UnlockFireworks {

    /**
     * Five seconds at 20 ticks per second.
     */
    private static final int DURATION_TICKS = 20 * 5;
    /** Gap between salvos, picked at random in this range. */
    private static final int MIN_GAP_TICKS = 5;
    /**
     * Inclusive upper bound; tick adds one to it for nextInt.
     */
    private static final int MAX_GAP_TICKS = 15;

    private static final int[] COLOURS = {
            0xF800F8, 0xFF0000, 0xFF8000, 0xFFFF00, 0x80FF00, 0x00FF00, 0x00FF80,
            0x00FFFF, 0x0080FF, 0x0000FF, 0x8000FF, 0xFF00FF, 0xFF0080, 0xFFFFFF};
    private static final class_9283.class_1782[] SHAPES = {
            class_9283.class_1782.field_7976,
            class_9283.class_1782.field_7977,
            class_9283.class_1782.field_7973,
            class_9283.class_1782.field_7970};

    /** Each rocket starts from a random point on a ring around the player,
     *  with a radius between these two. */
    private static final double MIN_RING = 6.0;
    private static final double MAX_RING = 10.0;

    private static final class Show {
        final class_3218 level;
        final class_3222 player;
        int ticksLeft = DURATION_TICKS;
        int nextIn;

        Show(class_3218 level, class_3222 player) {
            this.level = level;
            this.player = player;
            // tick decrements before checking, so 0 becomes -1 and launches on the first tick.
            this.nextIn = 0; // first salvo on the next tick
        }
    }

    private static final List<Show> RUNNING = new ArrayList<>();

    private UnlockFireworks() {}

    /**
     * An island unlock just happened in this world — start a show for every
     * member of that island who is standing on it.
     */
    public static void celebrate(class_3218 level, int px, int pz, int region) {
        // Only members of plot (px, pz) who are on that plot get a show; region is not used here.
        IslandState skyBlock = IslandState.get(level.method_8503());
        for (class_3222 p : level.method_18456()) {
            if (IslandGrid.plotIndexX(p.method_31477()) != px
                    || IslandGrid.plotIndexZ(p.method_31479()) != pz) {
                continue; // must be standing on the island
            }
            if (skyBlock.isMember(px, pz, p.method_5667())) {
                // Shows are not deduplicated, so two unlocks close together give one player two
                // overlapping shows.
                RUNNING.add(new Show(level, p));
            }
        }
    }

    public static void tick(MinecraftServer server) {
        if (RUNNING.isEmpty()) {
            return;
        }
        Iterator<Show> it = RUNNING.iterator();
        while (it.hasNext()) {
            Show show = it.next();
            // Ends when time runs out, or the player is gone or has changed world.
            if (--show.ticksLeft <= 0 || show.player.method_31481() || show.player.method_51469() != show.level) {
                it.remove();
                continue;
            }
            if (--show.nextIn > 0) {
                continue;
            }
            launch(show);
            // Gap of 5 to 15 ticks inclusive, picked at random.
            show.nextIn = ThreadLocalRandom.current().nextInt(MIN_GAP_TICKS, MAX_GAP_TICKS + 1);
        }
    }

    /** One rocket, from a random ring point around the player, a block above their feet. */
    private static void launch(Show show) {
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        double angle = rng.nextDouble(0, Math.PI * 2);
        double dist = rng.nextDouble(MIN_RING, MAX_RING);
        double x = show.player.method_23317() + Math.cos(angle) * dist;
        double z = show.player.method_23321() + Math.sin(angle) * dist;
        // The launch point is on a horizontal ring of radius 6 to 10 around the player, one block
        // above the player's y.
        double y = show.player.method_23318() + 1.0;
        // One or two colours, and sometimes a fade colour.
        IntList colours = new IntArrayList();
        colours.add(COLOURS[rng.nextInt(COLOURS.length)]);
        if (rng.nextBoolean()) {
            colours.add(COLOURS[rng.nextInt(COLOURS.length)]);
        }
        IntList fade = new IntArrayList();
        if (rng.nextBoolean()) {
            fade.add(COLOURS[rng.nextInt(COLOURS.length)]);
        }
        class_9283 explosion = new class_9283(
                SHAPES[rng.nextInt(SHAPES.length)], colours, fade, rng.nextBoolean(), rng.nextBoolean());
        class_1799 rocket = new class_1799(class_1802.field_8639);
        // Flight duration 1 with a single explosion.
        rocket.method_57379(class_9334.field_49616, new class_9284(1, List.of(explosion)));
        show.level.method_8649(new class_1671(show.level, x, y, z, rocket));
    }

    /** Drop all running shows. */
    public static void clear() {
        RUNNING.clear();
    }
}
