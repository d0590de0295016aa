/*
 * Builds an island's mining cube in two stages: a String grid of block ids is filled in memory,
 * with null meaning the plain fill, and only then written into the world. build and buildNether
 * run the same pipeline. vein places fillers, gravel and ores in that order, each taking only
 * cells earlier calls left null. A few single special blocks then go on remaining null cells, and
 * finally the floor slab and the whole grid are placed. All randomness comes from the passed
 * source, and oreShares and layerMix only report the intended percentages without touching the
 * world.
 */
package net.miretix.cobblesky.island;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
 * An island's mining cube: stone with granite, diorite and andesite veins,
 * gravel, and ores whose shares climb with the island's place in
 * {@link #order()}, each placed as connected veins from the given random source.
 * Three evolution stone ores sit on leftover stone cells, and two suspicious
 * gravel blocks away from the side walls each hold a random Cobblemon fossil.
 */
public final class MiningLayer {

    /** The layer's floor and top. */
    public static final int FLOOR_Y = 84;
    /**
     * With these bounds LAYERS is 13 and VOLUME is 24 * 24 * 13 = 7488 cells; the FLOOR_Y row
     * holds only the one-block slab and has no grid cells.
     */
    public static final int TOP_Y = 97;
    /** The cube's horizontal side. */
    private static final int W = 24;
    /** Cube layers: FLOOR_Y + 1 .. TOP_Y inclusive. */
    private static final int LAYERS = TOP_Y - FLOOR_Y;
    /** Cube volume. */
    private static final int VOLUME = W * W * LAYERS;

    /** The nine islands, in ramp order. */
    private static final List<String> ORDER = List.of("plains", "forest", "savanna", "desert", "hills", "tundra", "swamp", "badlands", "jungle");

    /**
     * A treasure's ramp: from {@code first} it starts at {@code start} (percent)
     * and climbs {@code step} a band.
     */
    private record OreRule(String block, int first, double start, double step) {}

    /** The treasures and their ramps. */
    private static final List<OreRule> ORES = List.of(
        new OreRule("minecraft:coal_ore", 0, 3.0, 0.25),
        new OreRule("minecraft:copper_ore", 0, 2.0, 0.5),
        new OreRule("minecraft:iron_ore", 0, 1.0, 0.5),
        new OreRule("minecraft:redstone_ore", 2, 1.0, 0.5),
        new OreRule("minecraft:lapis_ore", 2, 0.25, 0.25),
        new OreRule("minecraft:gold_ore", 3, 1.0, 0.5),
        new OreRule("minecraft:diamond_ore", 4, 0.25, 0.25));

    /** The fixed filler and gravel shares, as fractions of the cube. */
    private static final String[] FILLER = {"minecraft:granite", "minecraft:diorite", "minecraft:andesite"};
    /**
     * Each filler covers round(7488 * 0.15) = 1123 cells and gravel covers round(7488 * 0.03) =
     * 225, before any ore is placed.
     */
    private static final double FILLER_SHARE = 0.15;
    private static final double GRAVEL_SHARE = 0.03;

    /** The Cobblemon evolution stone ores, by element. */
    private static final String[] EVO_ORES = {"thunder", "leaf", "sun", "fire",
        "water", "ice", "moon", "dawn", "dusk", "shiny" };
    /**
     * Number of evolution stone ore cells in an overworld cube; fewer are placed if no null cells
     * remain.
     */
    private static final int EVO_COUNT = 3;

    /** The Cobblemon fossil items. */
    private static final String[] FOSSILS = {"armor_fossil", "claw_fossil", "cover_fossil", "dome_fossil", "fossilized_bird", "fossilized_dino", "fossilized_drake", "fossilized_fish", "helix_fossil", "jaw_fossil", "old_amber_fossil", "plume_fossil", "root_fossil", "sail_fossil", "skull_fossil"};
    /**
     * Suspicious gravel cells per overworld cube; each fossil is drawn independently, so both
     * cells may hold the same fossil.
     */
    private static final int FOSSIL_COUNT = 2;

    /** The six face neighbours. */
    private static final int[][] N6 = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};

    private MiningLayer() {}

    /** The islands built, in ramp order. */
    public static List<String> order() {
        return ORDER;
    }

    /**
     * The treasure percentages in the island's layer. Empty for a negative index.
     */
    public static Map<String, Double> oreShares(int index) {
        // Insertion order follows ORES, so coal comes first and diamond last, and a rule appears
        // only once index reaches its first band.
        Map<String, Double> out = new LinkedHashMap<>();
        for (OreRule o : ORES) {
            if (index >= o.first()) {
                // Linear ramp, e.g. index 4 gives redstone 1.0 + 0.5 * (4 - 2) = 2.0 and diamond
                // 0.25 + 0.25 * 0 = 0.25.
                out.put(o.block(), o.start() + o.step() * (index - o.first()));
            }
        }
        return out;
    }

    /**
     * The whole layer mix in percent — stone, filler, gravel and treasure
     * shares, which sum to 100.
     */
    public static Map<String, Double> layerMix(int index) {
        Map<String, Double> out = new LinkedHashMap<>();
        Map<String, Double> ores = oreShares(index);
        double oreTotal = ores.values().stream().mapToDouble(Double::doubleValue).sum();
        // Stone is the remainder: for index 4 the ores sum to 15.5 and fillers plus gravel take
        // 48, leaving 36.5; for a negative index no ores apply and stone is 52. build rounds each
        // share to whole cells, so placed counts differ slightly.
        out.put("minecraft:stone", 100.0
            - 100.0 * (FILLER.length * FILLER_SHARE + GRAVEL_SHARE) - oreTotal);
        for (String f : FILLER) {
            out.put(f, 100.0 * FILLER_SHARE);
        }
        out.put("minecraft:gravel", 100.0 * GRAVEL_SHARE);
        out.putAll(ores);
        return out;
    }

    /** Build the mining cube of the island at ({@code x0},{@code z0}). */
    public static void build(class_3218 level, int x0, int z0, String island, class_5819 rng) {
        // The island's place in ORDER is its band index for the ore ramps; an island outside ORDER
        // builds nothing, not even the floor slab.
        int index = ORDER.indexOf(island);
        if (index < 0) {
            CobbleSky.LOGGER.error("[CobbleSky] no mining layer rules for island {}", island);
            return;
        }

        // Cells are indexed (y * W + z) * W + x with y counted from the cube's lowest layer, so
        // cells 0..575 form the bottom layer.
        String[] grid = new String[VOLUME]; // cell -> block id; null = untouched stone
        // Filler veins first, then gravel, then the treasures.
        for (String f : FILLER) {
            // Fillers go first and claim their full share; every later vein only takes cells still
            // null, so the call order decides which block wins space.
            vein(grid, rng, f, (int) Math.round(VOLUME * FILLER_SHARE), false);
        }
        // Gravel skips the bottom layer, so it never sits directly on the floor slab.
        vein(grid, rng, "minecraft:gravel", (int) Math.round(VOLUME * GRAVEL_SHARE), true);
        for (OreRule o : ORES) {
            if (index < o.first()) {
                continue;
            }
            double pct = o.start() + o.step() * (index - o.first());
            // Same ramp as oreShares, turned into cells: coal at index 0 is round(7488 * 3.0 /
            // 100) = 225 cells.
            vein(grid, rng, o.block(), (int) Math.round(VOLUME * pct / 100.0), false);
        }

        // Evolution stone ores and fossils embed in stone left untouched by the veins.
        List<Integer> stone = stoneCells(grid, false);
        for (int i = 0; i < EVO_COUNT && !stone.isEmpty(); i++) {
            // Removing each chosen cell from stone keeps the evolution ores on distinct cells and
            // out of the fossil candidates below; the element is drawn per cell, so repeats are
            // possible.
            int cell = stone.remove(rng.method_43048(stone.size()));
            grid[cell] = "cobblemon:" + EVO_ORES[rng.method_43048(EVO_ORES.length)] + "_stone_ore";
        }
        // Fossils go in suspicious gravel on cells away from the side walls.
        List<Integer> inner = new ArrayList<>();
        for (int cell : stone) {
            int x = cell % W, z = cell / W % W;
            // Only the outer ring of columns is excluded; the bottom and top layers of inner
            // columns can still be chosen.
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

        // One mutable position is reused for every placement, so a value returned by pos must be
        // used before the next call moves it.
        class_2338.class_2339 p = new class_2338.class_2339();
        class_2680 deepslate = class_2246.field_28888.method_9564();
        class_2680 plain = class_2246.field_10340.method_9564();
        // One deepslate slab under the cube first.
        for (int x = 0; x < W; x++) {
            for (int z = 0; z < W; z++) {
                level.method_8652(p.method_10103(x0 + x, FLOOR_Y, z0 + z), deepslate, 2);
            }
        }
        for (int cell = 0; cell < VOLUME; cell++) {
            class_2680 state;
            // Null cells take the plain state directly, skipping the registry lookup stateOf does
            // for named blocks.
            if (grid[cell] == null) {
                state = plain;
            } else {
                state = stateOf(grid[cell], plain);
            }
            level.method_8652(pos(p, x0, z0, cell), state, 2);
        }
        // Fossils are filled only after the grid is placed, because setFossil reads the block
        // entity the placed suspicious gravel carries and does nothing when none exists; the
        // position is taken out of the shared cursor first.
        for (int cell : fossilCells) {
            String fossil = FOSSILS[rng.method_43048(FOSSILS.length)];
            setFossil(level, pos(p, x0, z0, cell).method_10062(), "cobblemon:" + fossil);
        }
    }

    // ---- The Nether mining cube --------------------------

    /**
     * Each nether island's filler veins; only {@code start} is used, as a
     * percent of the cube.
     */
    private static final Map<String, List<OreRule>> NETHER_FILLER = Map.of(
        "centre", List.of(new OreRule("minecraft:blackstone", 0, 5.0, 0), new OreRule("minecraft:soul_sand", 0, 4.0, 0), new OreRule("minecraft:magma_block", 0, 3.0, 0)),
        "crimson", List.of(new OreRule("minecraft:blackstone", 0, 5.0, 0), new OreRule("minecraft:nether_wart_block", 0, 3.0, 0), new OreRule("minecraft:magma_block", 0, 3.0, 0)),
        "warped", List.of(new OreRule("minecraft:blackstone", 0, 5.0, 0), new OreRule("minecraft:warped_wart_block", 0, 3.0, 0), new OreRule("minecraft:magma_block", 0, 3.0, 0)),
        "soul_valley", List.of(new OreRule("minecraft:soul_soil", 0, 15.0, 0), new OreRule("minecraft:soul_sand", 0, 8.0, 0), new OreRule("minecraft:bone_block", 0, 2.0, 0)),
        "basalt_deltas", List.of(new OreRule("minecraft:basalt", 0, 15.0, 0), new OreRule("minecraft:blackstone", 0, 15.0, 0), new OreRule("minecraft:magma_block", 0, 5.0, 0)));
    /** The nether treasures placed in every nether cube. */
    private static final List<OreRule> NETHER_ORES = List.of(
        new OreRule("minecraft:nether_quartz_ore", 0, 5.0, 0),
        new OreRule("minecraft:nether_gold_ore", 0, 3.0, 0),
        new OreRule("minecraft:glowstone", 0, 1.0, 0));
    private static final int DEBRIS_MIN = 2;
    private static final int DEBRIS_MAX = 5;
    private static final int NETHER_EVO_COUNT = 2;

    /**
     * Build a nether island's mining cube: the island's filler veins, gravel,
     * the nether ores, then Ancient Debris and nether fire stone ores on cells
     * away from the side walls, all in netherrack over a one-block floor.
     */
    public static void buildNether(class_3218 level, int x0, int z0, String island, class_5819 rng) {
        // Nether islands are keyed by name in NETHER_FILLER, independent of ORDER; an unknown name
        // builds nothing.
        List<OreRule> filler = NETHER_FILLER.get(island);
        if (filler == null) {
            CobbleSky.LOGGER.error("[CobbleSky] no nether mining layer rules for island {}", island);
            return;
        }
        String[] grid = new String[VOLUME];
        for (OreRule f : filler) {
            // Only start is read, e.g. soul_valley's soul soil gets round(7488 * 15 / 100) = 1123
            // cells.
            vein(grid, rng, f.block(), (int) Math.round(VOLUME * f.start() / 100.0), false);
        }
        vein(grid, rng, "minecraft:gravel", (int) Math.round(VOLUME * GRAVEL_SHARE), true);
        for (OreRule o : NETHER_ORES) {
            vein(grid, rng, o.block(), (int) Math.round(VOLUME * o.start() / 100.0), false);
        }
        List<Integer> inner = new ArrayList<>();
        for (int cell : stoneCells(grid, false)) {
            int x = cell % W, z = cell / W % W;
            if (x > 0 && x < W - 1 && z > 0 && z < W - 1) {
                inner.add(cell);
            }
        }
        // Debris count is 2 to 5 inclusive: DEBRIS_MIN plus a random 0..3.
        int debris = DEBRIS_MIN + rng.method_43048(DEBRIS_MAX - DEBRIS_MIN + 1);
        for (int i = 0; i < debris + NETHER_EVO_COUNT && !inner.isEmpty(); i++) {
            int cell = inner.remove(rng.method_43048(inner.size()));
            // The first debris picks become Ancient Debris and the last two become fire stone
            // ores, so if inner cells run out the fire stone ores are dropped first.
            grid[cell] = i < debris ? "minecraft:ancient_debris" : "cobblemon:nether_fire_stone_ore";
        }
        class_2338.class_2339 p = new class_2338.class_2339();
        class_2680 floor = class_2246.field_23869.method_9564();
        class_2680 plain = class_2246.field_10515.method_9564();
        for (int x = 0; x < W; x++) {
            for (int z = 0; z < W; z++) {
                level.method_8652(p.method_10103(x0 + x, FLOOR_Y, z0 + z), floor, 2);
            }
        }
        for (int cell = 0; cell < VOLUME; cell++) {
            level.method_8652(pos(p, x0, z0, cell), grid[cell] == null ? plain : stateOf(grid[cell], plain), 2);
        }
    }

    /**
     * Scatter one block into untouched cells as connected veins totalling at
     * most {@code count} cells. With {@code skipBottom} the bottom layer stays
     * untouched.
     */
    private static void vein(String[] grid, class_5819 rng, String block, int count, boolean skipBottom) {
        // free is the seed list and open marks cells still claimable in this call; cells grown
        // into a vein are closed in open but stay in free, which is why a popped seed is checked
        // again below.
        List<Integer> free = stoneCells(grid, skipBottom);
        boolean[] open = new boolean[VOLUME];
        for (int c : free) {
            open[c] = true;
        }
        int left = count;
        while (left > 0 && !free.isEmpty()) {
            int s = free.remove(rng.method_43048(free.size()));
            if (!open[s]) {
                continue;
            }
            // Each vein aims for 3 to 9 cells but never more than what is left, so the total
            // placed never exceeds count.
            int size = Math.min(left, 3 + rng.method_43048(7));
            List<Integer> body = new ArrayList<>(List.of(s));
            List<Integer> frontier = new ArrayList<>(List.of(s));
            open[s] = false;
            while (!frontier.isEmpty() && body.size() < size) {
                int c = frontier.remove(rng.method_43048(frontier.size()));
                int cx = c % W, cz = c / W % W, cy = c / (W * W);
                for (int[] d : N6) {
                    int nx = cx + d[0], ny = cy + d[1], nz = cz + d[2];
                    // Neighbours outside the cube are skipped rather than wrapped, since the flat
                    // index would otherwise alias into another row or layer.
                    if (nx < 0 || nx >= W || nz < 0 || nz >= W || ny < 0 || ny >= LAYERS) {
                        continue;
                    }
                    int n = (ny * W + nz) * W + nx;
                    // A neighbour joins with probability 0.55 and only if still open; if the
                    // frontier empties first the vein ends smaller than size.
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
            // Subtracting the cells actually placed, not size, lets later seeds make up for short
            // veins; the loop ends when left reaches zero or no seeds remain.
            left -= body.size();
        }
    }

    /** Untouched cells, ascending, optionally skipping the bottom layer. */
    private static List<Integer> stoneCells(String[] grid, boolean skipBottom) {
        List<Integer> out = new ArrayList<>();
        // Starting at W * W skips exactly the 576 bottom-layer cells.
        for (int c = skipBottom ? W * W : 0; c < VOLUME; c++) {
            if (grid[c] == null) {
                out.add(c);
            }
        }
        return out;
    }

    /** Cell index to world position; the cube starts one above the floor. */
    private static class_2338.class_2339 pos(class_2338.class_2339 p, int x0, int z0, int cell) {
        // Inverts the index layout with layer 0 at FLOOR_Y + 1, e.g. cell 600 is x 0, z 1 and y
        // FLOOR_Y + 2.
        return p.method_10103(x0 + cell % W, FLOOR_Y + 1 + cell / (W * W), z0 + cell / W % W);
    }

    /** A cube block's state: the registry block's default, or the fallback with a warning. */
    private static class_2680 stateOf(String id, class_2680 fallback) {
        class_2248 block = class_7923.field_41175.method_17966(class_2960.method_60654(id)).orElse(null);
        // An id missing from the block registry is logged and replaced with the fallback instead
        // of stopping the build.
        if (block == null) {
            CobbleSky.LOGGER.warn("[CobbleSky] mining layer: unknown block {}, using stone", id);
            return fallback;
        }
        return block.method_9564();
    }

    /** Put one fossil item into the suspicious block's entity at {@code pos}. */
    private static void setFossil(class_3218 level, class_2338 pos, String item) {
        // The fossil id is checked against the item registry first, so an unknown id leaves the
        // suspicious gravel empty.
        if (class_7923.field_41178.method_17966(class_2960.method_60654(item)).isEmpty()) {
            CobbleSky.LOGGER.warn("[CobbleSky] mining layer: unknown fossil {}", item);
            return;
        }
        class_2586 be = level.method_8321(pos);
        if (be == null) {
            return;
        }
        // The tag nests the stack as item: {id, count: 1} and is loaded with the level's registry
        // access, then the entity is marked changed so the contents are kept.
        class_2487 stack = new class_2487();
        stack.method_10582("id", item);
        stack.method_10569("count", 1);
        class_2487 tag = new class_2487();
        tag.method_10566("item", stack);
        be.method_58690(tag, level.method_30349());
        be.method_5431();
    }
}
