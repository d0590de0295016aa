/*
 * Defines each island job as an enum constant: the blocks its site is made of, the Pokémon types
 * allowed to work it, a base pass time and a scan Shape. isSiteAt, gatherPlants and libraryShelves
 * report site blocks, and forSite picks the job whose count is highest and meets its minimum.
 * accepts checks a worker and intervalMs sets the wait between passes. pickTarget chooses a ready
 * block, standAt places the worker beside it, and work produces the pass's items by dispatching to
 * mine, harvest, fish, gather or study. Only harvest and gather change the world, replanting or
 * resetting the plant they pick.
 */
package net.miretix.cobblesky.jobs;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.block.ApricornBlock;
import com.cobblemon.mod.common.block.BerryBlock;
import com.cobblemon.mod.common.block.entity.BerryBlockEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_173;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_181;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8567;
import net.miretix.cobblesky.exp.BottledExp;
import net.miretix.cobblesky.island.MiningLayer;

/**
 * The six island jobs: which blocks a site is made of, which Pokémon types may
 * work it, how long a pass takes and what each pass yields.
 */
public enum Job {

    /**
     * Ten stone-type blocks; the base pass is 60 s, and the RING shape needs 8 of them.
     */
    MINING("Mining", "stone",
            Set.of(class_2246.field_10340, class_2246.field_10445, class_2246.field_28888, class_2246.field_29031,
                    class_2246.field_10115, class_2246.field_10508, class_2246.field_10474, class_2246.field_27165,
                    class_2246.field_27114, class_2246.field_10360),
            Set.of("rock", "ground", "steel", "dragon"),
            60, Shape.RING),
    /**
     * Farmland only, with a 15 s base that intervalMs never shortens.
     */
    FARMING("Farming", "farmland", Set.of(class_2246.field_10362),
            Set.of("grass", "bug"), 15, Shape.AROUND),
    /**
     * isSiteAt tests the depth of the water for this job rather than looking it up in the block
     * set.
     */
    FISHING("Fishing", "water", Set.of(class_2246.field_10382),
            Set.of("water", "ice"), 120, Shape.AROUND),
    /** Gatherers find their site by scanning for plants, not by a block set. */
    GATHERING("Gathering", "plants", Set.of(),
            Set.of("normal", "flying"), 15, Shape.PLANTS),
    /**
     * 300 s base; libraryShelves looks only at the ring two blocks out.
     */
    LIBRARY("Library", "bookshelves", Set.of(class_2246.field_10504, class_2246.field_40276),
            Set.of("psychic", "fairy"), 300, Shape.SHELVES),
    /**
     * The last block in the set counts toward the site, but pickTarget never chooses it as a
     * target.
     */
    POWER_PLANT("Power Plant", "copper",
            Set.of(class_2246.field_27119, class_2246.field_27118, class_2246.field_27117,
                    class_2246.field_27116, class_2246.field_27133, class_2246.field_27135, class_2246.field_27134,
                    class_2246.field_33407, class_2246.field_27124, class_2246.field_27123, class_2246.field_27122,
                    class_2246.field_27121, class_2246.field_27138, class_2246.field_27137, class_2246.field_27136,
                    class_2246.field_33408, class_2246.field_47057, class_2246.field_47056, class_2246.field_47055,
                    class_2246.field_47054, class_2246.field_47061, class_2246.field_47060, class_2246.field_47059,
                    class_2246.field_47058, class_2246.field_27171),
            Set.of("electric"), 300, Shape.AROUND);

    /** Coins paid per power plant pass. */
    public static final long POWER_PAYOUT = 100;
    /** Cash caps by storage upgrade tier. */
    public static final long[] CASH_CAPS = {2_500, 5_000, 10_000, 25_000};
    /** Exp candies a study pass may add, smallest first. */
    private static final String[] CANDY = {
            "cobblemon:exp_candy_xs", "cobblemon:exp_candy_s",
            "cobblemon:exp_candy_m", "cobblemon:exp_candy_l"};
    /**
     * Indexes match CANDY. study tries index 3 first, so an l candy comes with chance 0.001, and
     * an xs only when the three rarer rolls fail and its own 0.15 roll succeeds.
     */
    private static final double[] CANDY_CHANCE = {0.15, 0.05, 0.01, 0.001};

    /**
     * The exp put into the bottle on each library pass.
     */
    private static final int STUDY_EXP = 50;

    /** Fishing: the width of the junk band above the treasure chance. */
    private static final double FISH_JUNK = 0.0475;
    /**
     * fish compares its roll against this and 0.05: below 0.0025 gives treasure, 0.0025 up to 0.05
     * gives junk (a band 0.0475 wide), and the rest gives fish.
     */
    private static final double FISH_TREASURE = 0.0025;

    /** Crops the farming job harvests. */
    private static final Set<class_2248> FARM_CROPS = Set.of(
            class_2246.field_10293, class_2246.field_10609, class_2246.field_10247);

    public static final int SITE_RADIUS = 2;
    /** Depth of water a fishing site needs, counting the surface block. */
    public static final int POND_DEPTH = 3;

    /** The volume scanned around a station for its site, and how many site
     *  blocks it must contain to count. */
    public record Shape(int radius, int top, int bottom, int minimum, boolean centre) {
        /**
         * Each shape holds a horizontal radius, top and bottom offsets, and the minimum count that
         * forSite enforces; for example, AROUND reaches two blocks out, spans offsets 0 to -1 and
         * needs 16.
         */
        static final Shape AROUND   = new Shape(2, 0, -1, 16, false);
        static final Shape SHELVES  = new Shape(2, 1,  0,  12, false);
        static final Shape PLANTS   = new Shape(3, 6,  0,   6, false);
        static final Shape RING     = new Shape(1, 0,  -1,  8, false);
    }

    public final String display;
    /** Name of the site's material for chat, e.g. "farmland" or "water". */
    public final String siteNoun;
    /**
     * The blocks that count as site; empty for GATHERING, whose site comes from gatherPlants.
     */
    private final Set<class_2248> site;
    /**
     * Lower-case type names, compared with the Pokémon's types in accepts.
     */
    private final Set<String> types;
    public final int baseSeconds;
    public final Shape shape;

    Job(String display, String siteNoun, Set<class_2248> site, Set<String> types, int baseSeconds, Shape shape) {
        this.display = display;
        this.siteNoun = siteNoun;
        this.site = site;
        this.types = types;
        this.baseSeconds = baseSeconds;
        this.shape = shape;
    }

    /**
     * For every job but fishing, a block counts when its type is in the site set.
     */
    public boolean isSiteAt(class_3218 level, class_2338 pos) {
        if (this == FISHING) {
            class_2680 surface = level.method_8320(pos);
            // The surface must be a still water source; flowing water fails.
            if (!surface.method_27852(class_2246.field_10382) || !surface.method_26227().method_15771()) return false;
            // the water must reach POND_DEPTH blocks down from the surface
            for (int d = 1; d < POND_DEPTH; d++) {
                // With POND_DEPTH 3 this checks the blocks one and two below, so a column three
                // deep passes.
                if (!level.method_8320(pos.method_10087(d)).method_27852(class_2246.field_10382)) return false;
            }
            return true;
        }
        return site.contains(level.method_8320(pos).method_26204());
    }

    public boolean accepts(Pokemon pokemon) {
        // A dual-type Pokémon qualifies if either type matches; a water/flying one, for example,
        // can fish or gather.
        for (ElementalType t : pokemon.getTypes()) if (types.contains(t.getName().toLowerCase(Locale.ROOT))) return true;
        return false;
    }

    /** Time between passes. Farming and gathering run at the base rate; other
     *  jobs speed up 1.5× at level 75, 2× at level 100, and twice again at
     *  max friendship. */
    public long intervalMs(Pokemon pokemon, double timeScale) {
        // No level or friendship bonus here: 15 s at timeScale 1 is always 15000 ms.
        if (this == FARMING || this == GATHERING) return (long) (baseSeconds * 1000L * timeScale);
        int level = pokemon.getLevel();
        double speed = level >= 100 ? 2.0 : level >= 75 ? 1.5 : 1.0;
        if (pokemon.getFriendship() >= 255) speed *= 2.0;
        // Example: Mining (60 s) at timeScale 1, level 80 with friendship 255 gives speed 1.5 × 2
        // = 3, so 20000 ms. Speed ranges from 1 to 4.
        return (long) (baseSeconds * 1000L * timeScale / speed);
    }

    /** A random site block that is ready to be worked, or null if none is. */
    public class_2338 pickTarget(class_3218 level, List<class_2338> siteBlocks, class_5819 rng) {
        // Every ready block is gathered first, so the random pick is uniform over them.
        List<class_2338> ready = new ArrayList<>();
        for (class_2338 p : siteBlocks) {
            switch (this) {
                case MINING -> {
                    // Both blocks above must be air, which leaves the two-high gap where standAt
                    // puts the worker.
                    if (level.method_8320(p.method_10084()).method_26215()
                            && level.method_8320(p.method_10086(2)).method_26215()) ready.add(p);
                }
                case FARMING -> {
                    // the crop stands on the farmland
                    class_2680 above = level.method_8320(p.method_10084());
                    if (FARM_CROPS.contains(above.method_26204())
                            && above.method_26204() instanceof class_2302 crop && crop.method_9825(above)) {
                        // The crop block, not the farmland, becomes the target, because harvest
                        // reads the crop at that position.
                        ready.add(p.method_10084());
                    }
                }
                case FISHING -> {
                    // The block above the water surface must be air.
                    if (level.method_8320(p.method_10084()).method_26215()) ready.add(p);
                }
                case GATHERING -> {
                    if (isRipe(level.method_8320(p))) ready.add(p);
                }
                case LIBRARY -> ready.add(p);
                case POWER_PLANT -> {
                    // The same two-air rule as mining, except that the excluded block is never a
                    // target.
                    if (!level.method_8320(p).method_27852(class_2246.field_27171)
                            && level.method_8320(p.method_10084()).method_26215()
                            && level.method_8320(p.method_10086(2)).method_26215()) ready.add(p);
                }
            }
        }
        // Null when nothing is ready, including when siteBlocks is empty.
        return ready.isEmpty() ? null : ready.get(rng.method_43048(ready.size()));
    }

    /** Where the worker stands while working the target. */
    public class_2338 standAt(class_3218 level, class_2338 station, class_2338 target) {
        // The spot above the target, which pickTarget has checked to be air.
        if (this == MINING || this == POWER_PLANT) return target.method_10084();
        // gatherers and librarians stand on the free, grounded spot around the
        // station that is closest to the target
        if (this == GATHERING || this == LIBRARY) {
            class_2338 best = null;
            double bestDist = Double.MAX_VALUE;
            for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
                // The station's own column is skipped.
                if (dx == 0 && dz == 0) continue;
                for (int dy = 0; dy <= 1; dy++) {
                class_2338 p = station.method_10069(dx, dy, dz);
                // A standing spot needs air at the spot and above it, and a non-air block below.
                if (level.method_8320(p).method_26215() && level.method_8320(p.method_10084()).method_26215()
                        && !level.method_8320(p.method_10074()).method_26215()) {
                    double hx = p.method_10263() - target.method_10263(), hz = p.method_10260() - target.method_10260();
                    double d = hx * hx + hz * hz;
                    // Distance ignores height; the strict comparison keeps the first spot found
                    // when distances are equal.
                    if (d < bestDist) { bestDist = d; best = p; }
                    // Only the lowest fitting height in each column is used; dy 1 is tried only
                    // when dy 0 fails.
                    break;
                }
            }}
            // With no free spot, the worker steps one block toward the target on each axis and one
            // up; station (0,64,0) and target (3,64,-1) give (1,65,-1).
            return best != null ? best : station.method_10069(Integer.signum(target.method_10263() - station.method_10263()), 1,
                    Integer.signum(target.method_10260() - station.method_10260()));
        }
        // Farming and fishing return the target block itself.
        return target;
    }

    /** The plants within reach: berry bushes on the second ring at floor
     *  level, apricorns anywhere on rings two and three up to six high. */
    public static List<class_2338> gatherPlants(class_3218 level, class_2338 station) {
        List<class_2338> out = new ArrayList<>();
        for (int dx = -3; dx <= 3; dx++) for (int dz = -3; dz <= 3; dz++) {
            // Ring by the larger offset: 2 or 3 blocks out gives 40 columns of the 7×7 square,
            // each scanned at heights 0 to 6.
            int ring = Math.max(Math.abs(dx), Math.abs(dz));
            if (ring < 2) continue;
            for (int dy = 0; dy <= 6; dy++) {
                class_2338 p = station.method_10069(dx, dy, dz);
                class_2248 b = level.method_8320(p).method_26204();
                // Bushes count only on ring 2 at height 0 or 1; apricorns count at any scanned
                // spot.
                boolean bush = ring == 2 && dy <= 1 && b instanceof BerryBlock;
                if (bush || b instanceof ApricornBlock) out.add(p);
            }
        }
        return out;
    }

    /** The bookshelves on the second ring around the station, up to one block high. */
    public static List<class_2338> libraryShelves(class_3218 level, class_2338 station) {
        List<class_2338> out = new ArrayList<>();
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
            // Only the 16 columns exactly two blocks out.
            if (Math.max(Math.abs(dx), Math.abs(dz)) != 2) continue;
            for (int dy = 0; dy <= 1; dy++) {
                class_2338 p = station.method_10069(dx, dy, dz);
                // Uses LIBRARY's block set whichever constant calls it.
                if (LIBRARY.site.contains(level.method_8320(p).method_26204())) out.add(p);
            }
        }
        return out;
    }

    /** The number of floor columns covered by shelves: stacked shelves count once. */
    public static int libraryWall(class_3218 level, class_2338 station) {
        // x goes in the high 32 bits and z, masked, in the low 32, so a negative z cannot
        // overwrite x; shelves at heights 0 and 1 in one column give the same key.
        Set<Long> squares = new HashSet<>();
        for (class_2338 p : libraryShelves(level, station))
            squares.add(((long) p.method_10263()) << 32 | (p.method_10260() & 0xFFFFFFFFL));
        // At most 16, because libraryShelves sees only 16 columns.
        return squares.size();
    }

    /** One study pass: a bottle of exp, plus at most one candy, the rarest roll first. */
    private static List<class_1799> study(class_5819 rng) {
        List<class_1799> out = new ArrayList<>();
        // The bottle is always given; a candy is extra.
        out.add(BottledExp.bottle(STUDY_EXP));
        // Each index gets a fresh roll, and the first success ends the loop, so at most one candy
        // is added.
        for (int i = CANDY.length - 1; i >= 0; i--)
            if (rng.method_43058() < CANDY_CHANCE[i]) {
                out.add(new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(CANDY[i]))));
                break;
            }
        return out;
    }

    /**
     * Berries at age 5 and apricorns at age 3 count as ripe; any other block or age does not.
     */
    private static boolean isRipe(class_2680 state) {
        if (state.method_26204() instanceof BerryBlock)
            return state.method_11654(BerryBlock.Companion.getAGE()) == 5;
        if (state.method_26204() instanceof ApricornBlock)
            return state.method_11654(class_2741.field_12497) == 3;
        return false;
    }

    /** Picks a ripe berry bush or apricorn; unripe plants yield nothing. */
    private static List<class_1799> gather(class_3218 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        // Ripeness is checked again here, so an unripe target yields an empty list and is left
        // alone.
        if (!isRipe(state)) return List.of();
        List<class_1799> out = new ArrayList<>();
        // The block-entity test comes first, so the apricorn branch runs only when the position
        // holds no berry block entity.
        if (level.method_8321(pos) instanceof BerryBlockEntity bush) {
            out.addAll(bush.harvest(level, state, pos));
        } else if (state.method_26204() instanceof ApricornBlock) {
            // take the drops and reset the apricorn's age instead of breaking it
            out.addAll(class_2248.method_9562(state, level, pos, null));
            // The drops are computed with no entity, and the block stays in place. Flag 2 sends
            // the reset state to clients without updating neighbours.
            level.method_8652(pos, state.method_11657(class_2741.field_12497, 0), 2);
        }
        // Empty stacks are removed so only real items come back.
        out.removeIf(class_1799::method_7960);
        return out;
    }

    /** One pass of work: what the station gets back for this visit. */
    public List<class_1799> work(class_3218 level, class_2338 target, class_5819 rng, int islandIndex) {
        return switch (this) {
            // Mining ignores the target; the block mined comes from the island's layer mix.
            case MINING -> List.of(mine(rng, islandIndex));
            case FARMING -> harvest(level, target);
            case FISHING -> fish(level, target, rng);
            case GATHERING -> gather(level, target);
            case LIBRARY -> study(rng);
            // the power plant yields no items
            case POWER_PLANT -> List.of();
        };
    }

    /** Rolls one of the vanilla fishing loot tables (treasure, junk or fish)
     *  at the target with a fishing rod as the tool. */
    private static List<class_1799> fish(class_3218 level, class_2338 target, class_5819 rng) {
        double roll = rng.method_43058();
        String table = roll < FISH_TREASURE ? "treasure" : roll < 0.05 ? "junk" : "fish";
        class_5321<class_52> key = class_5321.method_29179(
                class_7924.field_50079,
                class_2960.method_60656("gameplay/fishing/" + table));
        // The loot context puts the origin at the target's centre, gives a fishing rod as the tool
        // and uses the fishing context type.
        class_8567 params = new class_8567.class_8568(level)
                .method_51874(class_181.field_24424, class_243.method_24953(target))
                .method_51874(class_181.field_1229, new class_1799(class_1802.field_8378))
                .method_51875(class_173.field_1176);
        // The table is looked up in the server's reloadable registries and generated with these
        // parameters.
        List<class_1799> out = new ArrayList<>(
                level.method_8503().method_58576().method_58295(key).method_51878(params));
        out.removeIf(class_1799::method_7960);
        return out;
    }

    /** Harvests a mature crop and replants it: the drops minus one seed for
     *  the resowing. */
    private static List<class_1799> harvest(class_3218 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        // Returns no items unless the block is a listed crop at full age.
        if (!FARM_CROPS.contains(state.method_26204()) || !(state.method_26204() instanceof class_2302 crop)
                || !crop.method_9825(state)) return List.of();
        List<class_1799> drops = new ArrayList<>(class_2248.method_9562(state, level, pos, null));
        // The seed is the item of the crop's pick stack.
        class_1792 seed = crop.method_9574(level, pos, state).method_7909();
        // Takes one only from the first stack of that item; if no drop matches, nothing is
        // removed.
        for (class_1799 stack : drops) if (stack.method_31574(seed)) { stack.method_7934(1); break; } // one seed, resown
        drops.removeIf(class_1799::method_7960);
        // The crop is replanted at age 0 instead of being broken.
        level.method_8652(pos, crop.method_9828(0), 2);
        return drops;
    }

    /** The item a mined block drops and its count range. */
    private record OreDrop(String item, int min, int max) {}
    /**
     * Looked up by the block ids in the layer mix; mine falls back to the stone entry for any id
     * not listed.
     */
    private static final Map<String, OreDrop> ORE_DROPS = Map.ofEntries(
            Map.entry("minecraft:stone", new OreDrop("minecraft:cobblestone", 1, 1)),
            Map.entry("minecraft:granite", new OreDrop("minecraft:granite", 1, 1)),
            Map.entry("minecraft:diorite", new OreDrop("minecraft:diorite", 1, 1)),
            Map.entry("minecraft:andesite", new OreDrop("minecraft:andesite", 1, 1)),
            Map.entry("minecraft:gravel", new OreDrop("minecraft:gravel", 1, 1)),
            Map.entry("minecraft:coal_ore", new OreDrop("minecraft:coal", 2, 4)),
            Map.entry("minecraft:copper_ore", new OreDrop("minecraft:raw_copper", 2, 4)),
            Map.entry("minecraft:iron_ore", new OreDrop("minecraft:raw_iron", 1, 2)),
            Map.entry("minecraft:redstone_ore", new OreDrop("minecraft:redstone", 3, 5)),
            Map.entry("minecraft:lapis_ore", new OreDrop("minecraft:lapis_lazuli", 3, 6)),
            Map.entry("minecraft:gold_ore", new OreDrop("minecraft:raw_gold", 1, 2)),
            Map.entry("minecraft:diamond_ore", new OreDrop("minecraft:diamond", 1, 1)));

    /** Mines one block: picks it from the island's layer mix by weight, then
     *  rolls that block's drop. */
    private static class_1799 mine(class_5819 rng, int islandIndex) {
        Map<String, Double> mix = MiningLayer.layerMix(islandIndex);
        // The weights need not sum to 1, because the roll is scaled by their total.
        double total = mix.values().stream().mapToDouble(Double::doubleValue).sum();
        double roll = rng.method_43058() * total;
        String hit = "minecraft:stone";
        for (var e : mix.entrySet()) {
            roll -= e.getValue();
            // Example: weights stone 3 then coal 1 give a total of 4; a roll of 3.5 becomes 0.5,
            // then -0.5, so coal is picked. An empty mix, or rounding that keeps the roll above 0,
            // leaves stone.
            if (roll <= 0) { hit = e.getKey(); break; }
        }
        // An id with no drop entry yields cobblestone, the same as stone.
        OreDrop drop = ORE_DROPS.getOrDefault(hit, ORE_DROPS.get("minecraft:stone"));
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(drop.item()));
        // The count is min plus 0 to max−min; redstone gives 3 + nextInt(3), so 3 to 5.
        return new class_1799(item, drop.min() + rng.method_43048(drop.max() - drop.min() + 1));
    }

    /** The job whose site count meets its shape's minimum and is the highest;
     *  on a tie the first one met wins. Null if none qualifies. */
    public static Job forSite(Map<Job, Integer> counts) {
        // A count must reach its job's shape minimum and beat the best so far. most starts at 0
        // and the test is strict, so on a tie the entry met earlier in the map's order wins.
        Job best = null;
        int most = 0;
        for (var e : counts.entrySet())
            if (e.getValue() >= e.getKey().shape.minimum() && e.getValue() > most) {
                most = e.getValue();
                best = e.getKey();
            }
        return best;
    }
}
