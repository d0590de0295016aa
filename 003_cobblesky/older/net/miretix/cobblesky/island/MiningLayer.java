package net.miretix.cobblesky.island;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.miretix.cobblesky.CobbleSky;

/**
 * Procedural mining layer: a deepslate floor at y {@value FLOOR_Y} with a
 * 24 × 24 stone slab of 13 rows above it, up to y {@value TOP_Y}.
 *
 * <p>The slab is built in memory as a grid and filled with <em>veins</em> —
 * a seed cell plus a bounded random walk — rather than independent random
 * replacements:</p>
 *
 * <ul>
 *   <li><b>Filler</b> (granite / diorite / andesite): each variant takes
 *       ~{@value FILLER_SHARE} of the volume.</li>
 *   <li><b>Gravel</b> takes ~{@value GRAVEL_SHARE}, never on the bottom
 *       row.</li>
 *   <li><b>Ores scale by island order</b>: each ore starts at a given
 *       island and grows by a step per later island. On top of that,
 *       <b>{@value EVO_COUNT}</b> cobblemon stone ores are scattered
 *       anywhere in the slab, and {@value FOSSIL_COUNT} suspicious-gravel
 *       fossils are placed off the border columns.</li>
 * </ul>
 */
public final class MiningLayer {

    /** Lowest mining row (world y) — the slab's deepslate floor. */
    public static final int FLOOR_Y = 84;

    /** Topmost mining row (world y). */
    public static final int TOP_Y = 97;

    private static final int W = 24;
    /**
     * TOP_Y - FLOOR_Y = 13 rows, from FLOOR_Y + 1 to TOP_Y; the FLOOR_Y row itself is the separate
     * deepslate floor.
     */
    private static final int LAYERS = TOP_Y - FLOOR_Y; // 13
    /**
     * 24 * 24 * 13 = 7488 cells.
     */
    private static final int VOLUME = W * W * LAYERS;

    /** Island order; later islands get richer ores. */
    private static final List<String> ORDER =
            List.of("plains", "forest", "savanna", "desert", "hills", "tundra", "swamp", "badlands", "jungle");

    /**
     * One standard ore: starting % at {@code first} (island order index),
     * growing by {@code step} per island after it.
     */
    private record OreRule(String block, int first, double start, double step) {}

    /** Standard ores with their percentages of the slab volume. */
    private static final List<OreRule> ORES = List.of(
            new OreRule("minecraft:coal_ore", 0, 3.0, 0.25),
            new OreRule("minecraft:copper_ore", 0, 2.0, 0.5),
            new OreRule("minecraft:iron_ore", 0, 1.0, 0.5),
            new OreRule("minecraft:redstone_ore", 2, 1.0, 0.5),
            new OreRule("minecraft:lapis_ore", 2, 0.25, 0.25),
            new OreRule("minecraft:gold_ore", 3, 1.0, 0.5),
            new OreRule("minecraft:diamond_ore", 4, 0.25, 0.25));

    /** Secondary stone variants (overworld non-ore stone). */
    private static final String[] FILLER = {
        "minecraft:granite", "minecraft:diorite", "minecraft:andesite"
    };
    private static final double FILLER_SHARE = 0.15; // each variant
    private static final double GRAVEL_SHARE = 0.03;

    /** Cobblemon evolution-stone ore types. */
    private static final String[] EVO_ORES =
            {"thunder", "leaf", "sun", "fire", "water", "ice", "moon", "dawn", "dusk", "shiny"};
    private static final int EVO_COUNT = 3;

    /** Cobblemon fossil items placed into suspicious gravel. */
    private static final String[] FOSSILS = {
        "armor_fossil", "claw_fossil", "cover_fossil", "dome_fossil",
        "fossilized_bird", "fossilized_dino", "fossilized_drake", "fossilized_fish",
        "helix_fossil", "jaw_fossil", "old_amber_fossil", "plume_fossil",
        "root_fossil", "sail_fossil", "skull_fossil"
    };
    private static final int FOSSIL_COUNT = 2;

    /**
     * The six face neighbours, so veins grow only through shared faces, never along edges or
     * diagonals.
     */
    private static final int[][] N6 = {
        {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}
    };

    private MiningLayer() {}

    /**
     * Builds the whole layer at the plot in one pass.
     */
    public static void build(class_3218 level, int x0, int z0, String island, class_5819 rng) {
        // The island's position in ORDER decides which ores appear and how rich they are. An
        // island not in ORDER gets no layer at all.
        int index = ORDER.indexOf(island);
        if (index < 0) {
            CobbleSky.LOGGER.error("[CobbleSky] no mining layer rules for island {}", island);
            return;
        }

        // Cell index = (y-FLOOR_Y-1)*W*W + z*W + x.
        String[] grid = new String[VOLUME]; // null = plain stone
        for (String f : FILLER) {
            // Fillers are placed first, so each later vein can only claim cells still left as
            // stone. Each filler aims for round(7488 * 0.15) = 1123 cells.
            vein(grid, rng, f, (int) Math.round(VOLUME * FILLER_SHARE), false);
        }
        // Gravel skips the bottom row, the first W*W cells, so it never rests directly on the
        // deepslate floor.
        vein(grid, rng, "minecraft:gravel", (int) Math.round(VOLUME * GRAVEL_SHARE), true);
        for (OreRule o : ORES) {
            if (index < o.first()) {
                continue;
            }
            // Ore share grows linearly from its first island. Example: diamond at hills (index 4)
            // is 0.25%, about 19 cells; at jungle (index 8) it is 0.25 + 0.25 * 4 = 1.25%, about
            // 94 cells.
            double pct = o.start() + o.step() * (index - o.first());
            vein(grid, rng, o.block(), (int) Math.round(VOLUME * pct / 100.0), false);
        }

        // Evolution-stone ores: a handful of standalone spots anywhere in the slab.
        List<Integer> stone = stoneCells(grid, false);
        for (int i = 0; i < EVO_COUNT && !stone.isEmpty(); i++) {
            // Removing the chosen cell from the list means no cell is picked twice.
            int cell = stone.remove(rng.method_43048(stone.size()));
            grid[cell] = "cobblemon:" + EVO_ORES[rng.method_43048(EVO_ORES.length)] + "_stone_ore";
        }

        // Fossils: a few suspicious-gravel cells off the outermost ring.
        List<Integer> inner = new ArrayList<>();
        // Evo-stone cells are already out of this list, and the null check also skips any cell
        // filled since the list was built.
        for (int cell : stone) {
            int x = cell % W;
            int z = (cell / W) % W;
            if (x > 0 && x < W - 1 && z > 0 && z < W - 1 && grid[cell] == null) {
                inner.add(cell);
            }
        }
        List<Integer> fossilCells = new ArrayList<>();
        for (int i = 0; i < FOSSIL_COUNT && !inner.isEmpty(); i++) {
            int cell = inner.remove(rng.method_43048(inner.size()));
            grid[cell] = "minecraft:suspicious_gravel";
            fossilCells.add(cell);
        }

        // Materialize: a deepslate floor under the whole plot, then the
        // grid above it, then the fossil contents.
        class_2338.class_2339 p = new class_2338.class_2339();
        class_2680 deepslate = class_2246.field_28888.method_9564();
        class_2680 plain = class_2246.field_10340.method_9564();
        for (int x = 0; x < W; x++) {
            for (int z = 0; z < W; z++) {
                // Flag 2 sends the change to clients without triggering neighbour block updates,
                // so nothing reacts while the layer is being built.
                level.method_8652(p.method_10103(x0 + x, FLOOR_Y, z0 + z), deepslate, 2);
            }
        }
        for (int cell = 0; cell < VOLUME; cell++) {
            // Any id the registry does not know falls back to plain stone.
            class_2680 state = grid[cell] == null ? plain : stateOf(grid[cell], plain);
            level.method_8652(pos(p, x0, z0, cell), state, 2);
        }
        // Fossil contents are set only after the blocks are placed, because the block entity
        // exists only once the suspicious gravel is in the world.
        for (int cell : fossilCells) {
            String fossil = FOSSILS[rng.method_43048(FOSSILS.length)];
            setFossil(level, pos(p, x0, z0, cell).method_10062(), "cobblemon:" + fossil);
        }
    }

    /** A vein: random seed on still-stone cells, grown by a bounded
     *  random walk. */
    private static void vein(String[] grid, class_5819 rng, String block, int count, boolean skipBottom) {
        List<Integer> free = stoneCells(grid, skipBottom);
        boolean[] open = new boolean[VOLUME]; // cells a vein may claim
        for (int c : free) {
            open[c] = true;
        }
        int left = count;
        while (left > 0 && !free.isEmpty()) {
            int s = free.remove(rng.method_43048(free.size()));
            // Seeds are drawn from a list built up front, so a cell an earlier walk in this call
            // already claimed can still come up; it is skipped here.
            if (!open[s]) {
                continue; // claimed by an earlier vein walk
            }
            // Never more than what is left, so the total aims for count. It can still come in
            // under count when the walk stalls or the free cells run out.
            int size = Math.min(left, 3 + rng.method_43048(7)); // 3-9 cells
            List<Integer> body = new ArrayList<>(List.of(s));
            List<Integer> frontier = new ArrayList<>(List.of(s));
            open[s] = false;
            while (!frontier.isEmpty() && body.size() < size) {
                int c = frontier.remove(rng.method_43048(frontier.size()));
                // Inverse of the cell layout: x = c % W, z = (c / W) % W, y = c / (W * W).
                int cx = c % W, cz = (c / W) % W, cy = c / (W * W);
                for (int[] d : N6) {
                    int nx = cx + d[0], ny = cy + d[1], nz = cz + d[2];
                    if (nx < 0 || nx >= W || nz < 0 || nz >= W || ny < 0 || ny >= LAYERS) {
                        continue;
                    }
                    int n = (ny * W + nz) * W + nx;
                    // Each open neighbour joins with a 55% chance, which gives irregular veins
                    // rather than solid blobs.
                    if (open[n] && rng.method_43058() < 0.55) {
                        open[n] = false;
                        body.add(n);
                        frontier.add(n);
                        if (body.size() >= size) {
                            break;
                        }
                    }
                }
            }
            for (int c : body) {
                grid[c] = block;
            }
            left -= body.size();
        }
    }

    private static List<Integer> stoneCells(String[] grid, boolean skipBottom) {
        List<Integer> out = new ArrayList<>();
        // Starting at W*W skips the bottom row when asked.
        for (int c = skipBottom ? W * W : 0; c < VOLUME; c++) {
            if (grid[c] == null) {
                out.add(c);
            }
        }
        return out;
    }

    private static class_2338.class_2339 pos(class_2338.class_2339 p, int x0, int z0, int cell) {
        // y is offset by FLOOR_Y + 1 because grid row 0 sits just above the deepslate floor.
        return p.method_10103(x0 + cell % W, FLOOR_Y + 1 + cell / (W * W), z0 + (cell / W) % W);
    }

    private static class_2680 stateOf(String id, class_2680 fallback) {
        class_2960 rl = class_2960.method_60654(id);
        class_2248 block = class_7923.field_41175.method_17966(rl).orElse(null);
        if (block == null) {
            CobbleSky.LOGGER.warn("[CobbleSky] mining layer: unknown block {}, using stone", id);
            return fallback;
        }
        return block.method_9564();
    }

    private static void setFossil(class_3218 level, class_2338 pos, String item) {
        // An unknown item id is logged and skipped, so the suspicious gravel stays empty rather
        // than holding an invalid item.
        if (class_7923.field_41178.method_17966(class_2960.method_60654(item)).isEmpty()) {
            CobbleSky.LOGGER.warn("[CobbleSky] mining layer: unknown fossil {}", item);
            return;
        }
        class_2586 be = level.method_8321(pos);
        // With no block entity at the position there is nothing to fill, so the fossil is silently
        // skipped.
        if (be == null) {
            return;
        }
        class_2487 stack = new class_2487();
        stack.method_10582("id", item);
        stack.method_10569("count", 1);
        class_2487 tag = new class_2487();
        tag.method_10566("item", stack);
        be.method_58690(tag, level.method_30349());
        // Marks the block entity changed so the new item is saved with the chunk.
        be.method_5431();
    }
}
