package net.miretix.cobblesky.island;

import net.minecraft.class_2338;

/**
 * Geometry of the island world's plot and region grid.
 *
 * ----- Blocks -----------------------------------------------------------------
 *   plot        = one island block for a player, tiled on a grid
 *   region      = one of the plot's 3 x 3 island slots, 128 x 128 each
 *   seed island = the 24 x 24 structure in the region's centre
 *
 * A plot is 384 x 384 = three 128-block regions a side, and each seed island
 * sits in the centre of its region with a 52-block margin around it.
 */
public final class IslandGrid {

    // ------------------ Tweakables ------------------
    /** Island slot edge length, in blocks. */
    public static final int REGION_SIZE = 128;

    /** Island slots per plot edge. */
    public static final int REGIONS_PER_EDGE = 3;

    /**
     * The plot spans 384 of the 1024-block spacing, leaving a 640-block gap to the next plot on
     * each axis.
     */
    public static final int PLOT_SIZE = REGION_SIZE * REGIONS_PER_EDGE; // 384
    /** Distance between the origins of adjacent plots. */
    public static final int PLOT_SPACING = 1024;
    /**
     * Must not exceed REGION_SIZE, or the 52-block inset in seedOrigin would go negative.
     */
    public static final int SEED_SIZE = 24;

    /** Y of the seed-island origin. */
    public static final int SEED_SURFACE_Y = 100;

    /** Index of the centre region slot. */
    public static final int CENTRE_REGION = 4;

 // ------------------ Functions ------------------

    private IslandGrid() {}

    // ----- Plot layout ----------------------------------------------------

    /** Block-grid corner (x, z) for plot (px, pz). Blocks sit on multiples of 1024. */
    public static class_2338 plotOrigin(int px, int pz) {
        // y is 0 here; callers use only x and z.
        return new class_2338(px * PLOT_SPACING, 0, pz * PLOT_SPACING);
    }

    public static int plotIndexX(int worldX) {
        // floorDiv keeps negative coordinates in the right plot: x = -1 is plot -1, not plot 0.
        return Math.floorDiv(worldX, PLOT_SPACING);
    }

    public static int plotIndexZ(int worldZ) {
        return Math.floorDiv(worldZ, PLOT_SPACING);
    }

    /**
     * Expanding square spiral: returns [px, pz] for the nth plot (0-based),
     * so plot 0 is at the origin and the grid grows outward in rings.
     */
    public static int[] slotForIndex(int n) {
        if (n == 0) return new int[]{0, 0};
        // Ring k holds indices from (2k-1)^2 to (2k+1)^2 - 1; for n = 5, ring = ceil((sqrt(6) - 1)
        // / 2) = 1.
        int ring = (int) Math.ceil((Math.sqrt(n + 1.0D) - 1.0D) / 2.0D);
        int sideLen = ring * 2;
        // Position within the ring; for n = 5 the offset is 5 - 1 = 4, giving side 2 at position
        // 0, so plot [-1, 0].
        int offset = n - (int) Math.pow(2 * ring - 1, 2);
        int side = offset / sideLen;
        int posInSide = offset % sideLen;
        // Each side has 2k plots and the four sides walk the ring without repeating a corner; ring
        // 1 covers indices 1 to 8.
        return switch (side) {
            case 0 -> new int[]{ring, -ring + posInSide + 1};
            case 1 -> new int[]{ring - posInSide - 1, ring};
            case 2 -> new int[]{-ring, ring - posInSide - 1};
            default -> new int[]{-ring + posInSide + 1, -ring};
        };
    }

    // ----- Regions --------------------------------------------------------

    /**
     * Region slot (0-8) for a world column, or -1 when it falls in the gap
     * between plot blocks. Slots number row-major: 0-2 the far row (low z),
     * 3-5 the middle, 6-8 the near row (high z).
     */
    public static int regionIndex(int worldX, int worldZ) {
        class_2338 origin = plotOrigin(plotIndexX(worldX), plotIndexZ(worldZ));
        int lx = worldX - origin.method_10263();
        int lz = worldZ - origin.method_10260();
        // Columns in the gap past 384 blocks belong to no region and give -1.
        if (lx < 0 || lz < 0 || lx >= PLOT_SIZE || lz >= PLOT_SIZE) return -1;
        // Row-major: lz = 200 and lx = 10 fall in row 1, column 0, so slot 3.
        return (lz / REGION_SIZE) * REGIONS_PER_EDGE + (lx / REGION_SIZE);
    }

    /** North-west corner (x, z, block) of a region slot inside a plot block. */
    public static class_2338 regionOrigin(int px, int pz, int regionIndex) {
        class_2338 plot = plotOrigin(px, pz);
        // Column from the remainder and row from the quotient, the inverse of regionIndex.
        int rx = regionIndex % REGIONS_PER_EDGE;
        int rz = regionIndex / REGIONS_PER_EDGE;
        return plot.method_10069(rx * REGION_SIZE, 0, rz * REGION_SIZE);
    }

    // ----- Seed island ----------------------------------------------------

    /** North-west corner of the seed-island footprint, at {@link #SEED_SURFACE_Y}. */
    public static class_2338 seedOrigin(int px, int pz, int regionIndex) {
        class_2338 region = regionOrigin(px, pz, regionIndex);
        // (128 - 24) / 2 = 52 centres the seed with equal margins on both sides.
        int inset = (REGION_SIZE - SEED_SIZE) / 2; // 52
        return region.method_10069(inset, SEED_SURFACE_Y, inset);
    }

    /** True for a column inside the 24 x 24 seed-island footprint. */
    public static boolean inSeedIsland(int worldX, int worldZ, int px, int pz, int regionIndex) {
        class_2338 seed = seedOrigin(px, pz, regionIndex);
        // Upper bounds are exclusive: 24 columns from the seed origin on each axis.
        return worldX >= seed.method_10263() && worldX < seed.method_10263() + SEED_SIZE
                && worldZ >= seed.method_10260() && worldZ < seed.method_10260() + SEED_SIZE;
    }
}
