/*
 * Builds and tears down island plots on the server by writing blocks, structure templates and
 * biome cells straight into chunks. buildPlot walks regions 0 to 8 and for each one paints its
 * biome square (paintRegion, then paintBox, then setBiome for every cell) and stamps its seed
 * (stampSeed, which builds the mining layer, places the template, then runs sprinkleClay).
 * unlockRegion and lockRegion change only IslandState and sync the plot to clients. deletePlot
 * clears blocks, block entities, biomes and non-player entities over the plot's full column.
 * REGION_ISLAND and REGION_BIOME are parallel arrays indexed by the same region number, so every
 * region argument must be 0 to 8.
 */
package net.miretix.cobblesky.island;

import java.util.ArrayList;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1923;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_2680;
import net.minecraft.class_2791;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_2841;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.config.CobbleSkyConfig;
import net.miretix.cobblesky.config.Messages;
import net.miretix.cobblesky.net.CobbleSkyNet;
import net.miretix.cobblesky.quest.QuestBridgeHooks;

/**
 * Writes the per-region biome grid and the seed structures of an island plot,
 * unlocks and locks regions, and wipes plots.
 *
 * <p>Biome painting: each region becomes a 128x128 square of one biome, written
 * directly into the chunk sections' biome containers (4x4x4 block cells).
 */
public final class IslandBuilder {

    /** Island type per region, in {@link IslandGrid#regionIndex} order. */
    public static final String[] REGION_ISLAND = {
            "tundra",
            "forest",
            "swamp",
            "savanna",
            "plains",
            "desert",
            "badlands",
            "hills",
            "jungle",
    };

    /** Vanilla biome id per region, matching the island type. */
    public static final String[] REGION_BIOME = {
            "minecraft:snowy_taiga",
            "minecraft:forest",
            "minecraft:swamp",
            "minecraft:savanna",
            "minecraft:plains",
            "minecraft:desert",
            "minecraft:badlands",
            "minecraft:windswept_hills",
            "minecraft:jungle",
    };

    /** Y level at which seed structures are placed. */
    private static final int SURFACE_BASE_Y = 98;

    private IslandBuilder() {}

    /**
     * Builds a plot: paints every region's biome square and stamps every
     * region's seed structure.
     */
    public static void buildPlot(class_3218 level, int px, int pz) {
        IslandState.get(level.method_8503());
        // Nine regions per plot, matching the length of both arrays, and each is painted before it
        // is seeded. When a template is missing, stampSeed logs and returns false, which is
        // ignored here, so the remaining regions still build.
        for (int r = 0; r < 9; r++) {
            paintRegion(level, px, pz, r);
            stampSeed(level, px, pz, r);
        }
        CobbleSky.LOGGER.info("[CobbleSky] built plot ({}, {})", px, pz);
    }

    /**
     * Unlocks a region: records it, syncs the plot to clients, celebrates and
     * notifies the owner.
     */
    public static void unlockRegion(class_3218 level, int px, int pz, int region) {
        IslandState state = IslandState.get(level.method_8503());
        // Returning early for an already-unlocked region makes repeated calls harmless: no second
        // broadcast, fireworks, quest event or message.
        if (state.isRegionUnlocked(px, pz, region)) return;
        // The unlock is recorded before the broadcast, so the sync carries the newly unlocked
        // region.
        state.unlockRegion(px, pz, region);
        CobbleSkyNet.broadcastPlot(level, px, pz);

        // Celebrate everywhere; add the owner-only effects if the owner is online.
        UnlockFireworks.celebrate(level, px, pz, region);
        // A plot without an owner gets only the fireworks. The quest hook fires whether or not the
        // owner is online, but the chat message needs an online player. A region outside 0 to 8
        // makes the REGION_ISLAND lookup throw.
        UUID owner = state.ownerOf(px, pz);
        if (owner != null) {
            QuestBridgeHooks.fireRegionUnlock(owner, REGION_ISLAND[region], px, pz);
            class_3222 online = level.method_8503().method_3760().method_14602(owner);
            if (online != null) {
                // The same coloured name fills both the region and the name placeholders, so a
                // message template may use either one.
                String shown = RegionColours.coloured(REGION_ISLAND[region]);
                Messages.send(online, "region_unlocked",
                        "region", shown, "name", shown);
            }
        }
    }

    /**
     * Re-locks a region; blocks placed in the world stay, only the recorded
     * state changes and is synced to clients.
     */
    public static void lockRegion(class_3218 level, int px, int pz, int region) {
        IslandState state = IslandState.get(level.method_8503());
        // Locking a region that is already locked does nothing, so no broadcast is sent.
        if (!state.isRegionUnlocked(px, pz, region)) return;
        state.lockRegion(px, pz, region);
        CobbleSkyNet.broadcastPlot(level, px, pz);
    }

    /** Region by island name (case-insensitive), -1 if unknown. */
    public static int regionForName(String name) {
        // Linear scan over the nine names, so "JUNGLE" returns 8. A null name matches nothing
        // because equalsIgnoreCase is false for null, and the result is -1.
        for (int r = 0; r < REGION_ISLAND.length; r++)
            if (REGION_ISLAND[r].equalsIgnoreCase(name)) return r;
        return -1;
    }

    /**
     * Empties a plot's whole column: block entities are removed, blocks become
     * air, biomes become the void biome and all entities except players are
     * discarded.
     */
    public static void deletePlot(class_3218 level, int px, int pz) {
        class_2338 origin = IslandGrid.plotOrigin(px, pz);
        int x0 = origin.method_10263(), z0 = origin.method_10260();
        // x1 and z1 are inclusive, 384 blocks from the origin (three 128-block widths), which is
        // why the chunk loops below use <= rather than the exclusive bounds of paintBox.
        int x1 = x0 + 384 - 1, z1 = z0 + 384 - 1;
        class_2680 air = class_2246.field_10124.method_9564();

        // If the void biome can't be resolved, empty is null and the biome writes below are
        // skipped, but blocks are still cleared.
        class_6880<class_1959> empty = biomeHolder(level, "minecraft:the_void");
        int sections = 0;
        for (int cx = x0 >> 4; cx <= x1 >> 4; cx++) {
            for (int cz = z0 >> 4; cz <= z1 >> 4; cz++) {
                class_2818 chunk = level.method_8497(cx, cz);
                // Iterates a copy of the block entity positions because the loop body removes
                // entries from the collection they came from.
                for (class_2338 bp : new ArrayList<>(chunk.method_12021()))
                    chunk.method_12041(bp);
                for (int i = 0; i < chunk.method_12006().length; i++) {
                    class_2826 section = chunk.method_38259(i);
                    // A missing section has nothing to clear or repaint.
                    if (section == null) continue;
                    // Sections that fail this check skip the 4096 block writes and are not
                    // counted, but their biomes are still overwritten below.
                    if (!section.method_38292()) {
                        for (int y = 0; y < 16; y++)
                            for (int lx = 0; lx < 16; lx++)
                                for (int lz = 0; lz < 16; lz++)
                                    section.method_12256(lx, y, lz, air, false);
                        sections++;
                    }
                    // Biome palettes are 4x4x4 containers per section.
                    if (empty != null && section.method_38294() instanceof class_2841<?> palette) {
                        @SuppressWarnings("unchecked")
                        class_2841<class_6880<class_1959>> biomes =
                                (class_2841<class_6880<class_1959>>) palette;
                        for (int by = 0; by < 4; by++)
                            for (int bx = 0; bx < 4; bx++)
                                for (int bz = 0; bz < 4; bz++)
                                    biomes.method_35321(bx, by, bz, empty);
                    }
                }
                chunk.method_12020(false);
                // Same chunk mark that paintBox notes as marking the chunk dirty.
                chunk.method_12008(true);
            }
        }
        // Entities (drops, mobs) across the column.
        class_238 box = new class_238(x0, level.method_31607(), z0,
                x1 + 1, level.method_31600(), z1 + 1);
        int entities = 0;
        // The predicate excludes players, so anyone standing on the plot survives the wipe. Every
        // other entity in the box is discarded and counted for the log line.
        for (class_1297 e : level.method_8333(null, box,
                entity -> !(entity instanceof class_1657))) {
            e.method_31472();
            entities++;
        }
        CobbleSky.LOGGER.info("[CobbleSky] deleted plot ({}, {}) - {} sections, {} entities",
                px, pz, sections, entities);
    }

    /**
     * Places a region's seed structure at its seed origin, plus the mining
     * layer under it.
     */
    public static boolean stampSeed(class_3218 level, int px, int pz, int region) {
        // The template id is the island name in the cobblesky namespace, so region 8 loads
        // cobblesky:jungle.
        String name = REGION_ISLAND[region];
        class_2960 id = class_2960.method_60655("cobblesky", name);
        Optional<class_3499> tpl = level.method_14183().method_15094(id);
        // A missing template aborts before anything is written, so neither the mining layer nor
        // any clay is placed.
        if (tpl.isEmpty()) {
            CobbleSky.LOGGER.error("[CobbleSky] missing structure {}", id);
            return false;
        }
        class_2338 origin = IslandGrid.seedOrigin(px, pz, region);
        // The mining layer is built first, at the seed origin's x and z, beneath where the
        // template will go.
        MiningLayer.build(level, origin.method_10263(), origin.method_10260(),
                name, level.field_9229);
        // The seed origin's own y is ignored, so every seed sits at SURFACE_BASE_Y.
        class_2338 at = new class_2338(origin.method_10263(), SURFACE_BASE_Y, origin.method_10260());
        tpl.get().method_15172(level, at, at, new class_3492(), level.field_9229, 2);
        // Clay runs after placement because it inspects the blocks the template just wrote, within
        // the template's size box.
        sprinkleClay(level, at, tpl.get().method_15160());
        return true;
    }

    /** Floor blocks under water that may be turned into clay. */
    private static final Set<class_2248> CLAY_FLOOR = Set.of(
            class_2246.field_10566, class_2246.field_10102,
            class_2246.field_10255, class_2246.field_37576);

    /** Randomly turns floor blocks under water inside a placed seed into clay. */
    private static void sprinkleClay(class_3218 level, class_2338 at, class_2382 size) {
        // A chance of zero or less skips the whole scan.
        double chance = CobbleSkyConfig.clayUnderWaterChance;
        if (chance <= 0) return;
        class_2338.class_2339 p = new class_2338.class_2339();
        int placed = 0;
        for (int x = 0; x < size.method_10263(); x++)
            for (int z = 0; z < size.method_10260(); z++)
                for (int y = 1; y < size.method_10264(); y++) {
                    p.method_10103(at.method_10263() + x, at.method_10264() + y, at.method_10260() + z);
                    // Only water positions are considered, and each eligible floor block under one
                    // gets a single roll. With a chance of 0.25, about a quarter of them become
                    // clay.
                    if (!level.method_8320(p).method_27852(class_2246.field_10382)) continue;
                    class_2338 below = p.method_10074();
                    if (CLAY_FLOOR.contains(level.method_8320(below).method_26204())
                            && level.field_9229.method_43058() < chance) {
                        level.method_8652(below, class_2246.field_10460.method_9564(), 2);
                        placed++;
                    }
                }
        if (placed > 0) CobbleSky.LOGGER.debug("[CobbleSky] {} clay under water at {}", placed, at);
    }

    /** Paints one region's 128x128 biome square. */
    public static void paintRegion(class_3218 level, int px, int pz, int region) {
        // Uses the region's default biome from REGION_BIOME, so region must be 0 to 8.
        paintRegion(level, px, pz, region, REGION_BIOME[region]);
    }

    /** Paints one region's 128x128 biome square with an explicit biome. */
    public static void paintRegion(class_3218 level, int px, int pz, int region, String biomeId) {
        // The square runs from the region origin to origin + 128, exclusive on both axes, which is
        // 32 cells per side. An unknown biome id makes paintBox return 0, and that is logged as 0
        // cells.
        class_2338 origin = IslandGrid.regionOrigin(px, pz, region);
        int cells = paintBox(level, origin.method_10263(), origin.method_10260(),
                origin.method_10263() + 128, origin.method_10260() + 128,
                biomeId);
        CobbleSky.LOGGER.info("[CobbleSky] painted region {} as {} ({} cells)", region, biomeId, cells);
    }

    /**
     * Paints a horizontal square [x0,x1)x[z0,z1) across the whole vertical
     * column as one biome.
     *
     * @return biome cells written
     */
    public static int paintBox(class_3218 level, int x0, int z0, int x1, int z1, String biomeId) {
        // An unknown id returns 0 before any chunk is loaded or touched.
        class_6880<class_1959> biome = biomeHolder(level, biomeId);
        if (biome == null) {
            CobbleSky.LOGGER.error("[CobbleSky] unknown biome {}", biomeId);
            return 0;
        }
        int cells = 0;
        // Because + binds tighter than >>, (x1 + 15) >> 4 rounds the exclusive bound up to the
        // next chunk. For example, x0 = 0 and x1 = 128 cover chunks 0 to 7, while x1 = 130 adds
        // chunk 8 for blocks 128 and 129.
        for (int cx = x0 >> 4; cx < (x1 + 15 >> 4); cx++) {
            for (int cz = z0 >> 4; cz < (z1 + 15 >> 4); cz++) {
                class_2818 chunk = level.method_8497(cx, cz);
                // Steps one cell height at a time over the world's full height. setBiome refuses
                // heights that have no section, and those cells are not counted.
                for (int y = level.method_31607(); y < level.method_31600(); y += 4) {
                    // x and z are clamped to the part of the box inside this chunk and step by 4
                    // from there. With x0 = 6, x takes 6, 10 and 14 (cells 1 to 3), so cell 0
                    // (blocks 0 to 3) is left unpainted. With x1 = 130, x = 128 paints the whole
                    // cell for blocks 128 to 131.
                    for (int x = Math.max(x0, cx << 4); x < Math.min(x1, (cx << 4) + 16); x += 4) {
                        for (int z = Math.max(z0, cz << 4); z < Math.min(z1, (cz << 4) + 16); z += 4) {
                            if (setBiome(chunk, x, y, z, biome)) cells++;
                        }
                    }
                }
                chunk.method_12008(true); // mark dirty
            }
        }
        return cells;
    }

    /** Paints one whole chunk as one biome. */
    public static class_2818 paintChunk(class_3218 level, class_1923 pos, class_6880<class_1959> biome) {
        // Same cell walk as paintBox over one full chunk, but it takes a resolved holder, counts
        // nothing and returns the chunk to the caller.
        class_2818 chunk = level.method_8497(pos.field_9181, pos.field_9180);
        int x0 = pos.method_8326(), z0 = pos.method_8328();
        for (int y = level.method_31607(); y < level.method_31600(); y += 4)
            for (int x = x0; x < x0 + 16; x += 4)
                for (int z = z0; z < z0 + 16; z += 4)
                    setBiome(chunk, x, y, z, biome);
        chunk.method_12008(true);
        return chunk;
    }

    /** Writes one biome cell; {@code true} if the cell was written. */
    @SuppressWarnings("unchecked")
    private static boolean setBiome(class_2791 chunk, int x, int y, int z, class_6880<class_1959> biome) {
        // Maps the block height to a section index. A height outside the chunk's sections returns
        // false instead of writing.
        int secIdx = chunk.method_31602(y);
        if (secIdx < 0 || secIdx >= chunk.method_12006().length) return false;
        class_2826 section = chunk.method_38259(secIdx);
        if (section == null) return false;
        // Each coordinate becomes its 0 to 3 cell inside the section via (c & 15) >> 2, which also
        // works for negatives: x = 37 gives 5 >> 2 = 1, and x = -1 gives 15 >> 2 = 3.
        if (!(section.method_38294() instanceof class_2841<?> palette)) return false; // not a writable container
        ((class_2841<class_6880<class_1959>>) palette).method_35321(
                (x & 15) >> 2, (y & 15) >> 2, (z & 15) >> 2, biome);
        return true;
    }

    /**
     * Resolves an id such as minecraft:plains to its biome registry holder, or null when no such
     * key is registered. paintBox treats null as an unknown biome, and deletePlot skips its biome
     * writes.
     */
    private static class_6880<class_1959> biomeHolder(class_3218 level, String id) {
        class_5321<class_1959> key = class_5321.method_29179(class_7924.field_41236,
                class_2960.method_60654(id));
        return level.method_30349()
                .method_30530(class_7924.field_41236)
                .method_40264(key)
                .orElse(null);
    }
}
