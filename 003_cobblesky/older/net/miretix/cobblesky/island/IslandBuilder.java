package net.miretix.cobblesky.island;

import java.util.ArrayList;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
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
import net.minecraft.class_7522;
import net.minecraft.class_7924;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.config.CobbleSkyConfig;
import net.miretix.cobblesky.config.Messages;
import net.miretix.cobblesky.net.CobbleSkyNet;
import net.miretix.cobblesky.quest.QuestBridgeHooks;

/**
 * Builds, clears, locks and unlocks island plots: biome paint and seed-island
 * stamping. Biomes are painted on a 4-block lattice, the size of a Minecraft
 * biome cell.
 */
public final class IslandBuilder {

    // ----- Region slot <-> island / biome mapping -------------------------

    /** Island names, indexed by slot 0-8 (north-west .. south-east). */
    public static final String[] REGION_ISLAND = {
            "tundra", "forest", "swamp",
            "savanna", "plains", "desert",
            "badlands", "hills", "jungle"
    };

    /** The vanilla biome each slot is painted as, indexed like {@link #REGION_ISLAND}. */
    public static final String[] REGION_BIOME = {
            "minecraft:snowy_taiga", "minecraft:forest", "minecraft:swamp",
            "minecraft:savanna", "minecraft:plains", "minecraft:desert",
            "minecraft:badlands", "minecraft:windswept_hills", "minecraft:jungle"
    };

    /** Y at which a seed structure is placed. */
    private static final int SURFACE_BASE_Y = 98;

    // ----- Building -------------------------------------------------------

    private IslandBuilder() {}

    /**
     * Paint every region of a plot with its biome and stamp each region's seed
     * island.
     */
    public static void buildPlot(class_3218 level, int px, int pz) {
        IslandState.get(level.method_8503());
        // Runs once per region slot, 3 x 3 = 9 times, painting each region and then stamping its
        // seed; a failed stamp is only logged by stampSeed and the loop goes on.
        for (int r = 0; r < IslandGrid.REGIONS_PER_EDGE * IslandGrid.REGIONS_PER_EDGE; r++) {
            paintRegion(level, px, pz, r);
            stampSeed(level, px, pz, r);
        }
        CobbleSky.LOGGER.info("[CobbleSky] built plot ({}, {})", px, pz);
    }

    /**
     * Mark one island of a plot unlocked: persist it, push the updated plot to
     * every connected client, celebrate, and tell the owner.
     */
    public static void unlockRegion(class_3218 level, int px, int pz, int region) {
        IslandState state = IslandState.get(level.method_8503());
        // Unlocking twice is a no-op, so the broadcast, fireworks, quest hook and message fire
        // only on the first unlock of a region.
        if (state.isRegionUnlocked(px, pz, region)) return;

        // State is written before the broadcast so the plot pushed to clients already carries the
        // new unlock.
        state.unlockRegion(px, pz, region);
        CobbleSkyNet.broadcastPlot(level, px, pz);

        // Celebrate the unlock with fireworks over the block.
        UnlockFireworks.celebrate(level, px, pz, region);

        // Ping the owner if online.
        UUID owner = state.ownerOf(px, pz);
        // A plot with no owner is still unlocked, broadcast and celebrated; only the quest hook
        // and the chat message need an owner.
        if (owner != null) {
            // Report the unlock to quests by island name.
            QuestBridgeHooks.fireRegionUnlock(owner, REGION_ISLAND[region], px, pz);

            // Returns null when the owner is offline; the quest hook above has already fired
            // regardless.
            class_3222 online = level.method_8503().method_3760().method_14602(owner);
            if (online != null) {
                // The island name in its region colour, used for both placeholders.
                String shown = RegionColours.coloured(REGION_ISLAND[region]);
                Messages.send(online, "region_unlocked", "region", shown, "name", shown);
            }
        }
    }

    /** Mark one island of a plot locked again and push the updated plot to every client. */
    public static void lockRegion(class_3218 level, int px, int pz, int region) {
        IslandState state = IslandState.get(level.method_8503());
        // Locking an already locked region sends nothing to clients.
        if (!state.isRegionUnlocked(px, pz, region)) return;

        state.lockRegion(px, pz, region);
        CobbleSkyNet.broadcastPlot(level, px, pz);
    }

    // ----- Region names ---------------------------------------------------

    /** Island slot, 0-8, from its name - or -1. */
    public static int regionForName(String name) {
        // Matching ignores case, so "Forest" and "FOREST" both give slot 1; any other name,
        // including null, gives -1.
        for (int r = 0; r < REGION_ISLAND.length; r++) {
            if (REGION_ISLAND[r].equalsIgnoreCase(name)) return r;
        }
        return -1;
    }

    /**
     * Clear a plot: remove its block entities, fill every non-empty section with
     * air, repaint its biomes as "the_void", and discard every non-player entity
     * inside the plot's box.
     */
    public static void deletePlot(class_3218 level, int px, int pz) {
        class_2338 origin = IslandGrid.plotOrigin(px, pz);
        int x0 = origin.method_10263(), z0 = origin.method_10260();
        // x1 and z1 are inclusive here: the last block column of a 384-block plot.
        int x1 = x0 + IslandGrid.PLOT_SIZE - 1;
        int z1 = z0 + IslandGrid.PLOT_SIZE - 1;
        class_2680 air = class_2246.field_10124.method_9564();
        // Null when the_void is not in the biome registry; blocks are still cleared, biomes are
        // left as they were.
        class_6880<class_1959> empty = biomeHolder(level, "minecraft:the_void");

        int sections = 0;
        // Shifting by 4 turns block coordinates into chunk coordinates; with plot origins on
        // multiples of 1024 the plot spans exactly 24 chunks a side.
        for (int cx = x0 >> 4; cx <= x1 >> 4; cx++) {
            for (int cz = z0 >> 4; cz <= z1 >> 4; cz++) {
                class_2818 chunk = level.method_8497(cx, cz);
                // The block-entity positions are copied first because removing an entry while
                // walking the live collection would change it mid-iteration.
                for (class_2338 bp : new ArrayList<>(chunk.method_12021())) {
                    chunk.method_12041(bp);
                }
                for (int i = 0; i < chunk.method_12006().length; i++) {
                    class_2826 section = chunk.method_38259(i);
                    if (section == null) continue;
                    // Sections that are already all air skip the 4096 block writes and are not
                    // counted.
                    if (!section.method_38292()) {
                        for (int y = 0; y < 16; y++) {
                            for (int lx = 0; lx < 16; lx++) {
                                for (int lz = 0; lz < 16; lz++) {
                                    // The trailing false is passed through to the section write
                                    // for every one of the 16 x 16 x 16 cells.
                                    section.method_12256(lx, y, lz, air, false);
                                }
                            }
                        }
                        sections++;
                    }
                    // Biome containers are 4 x 4 x 4 per section, one entry per 4-block cell.
                    if (empty != null && section.method_38294() instanceof class_2841<class_6880<class_1959>> biomes) {
                        for (int by = 0; by < 4; by++) {
                            for (int bx = 0; bx < 4; bx++) {
                                for (int bz = 0; bz < 4; bz++) {
                                    biomes.method_35321(bx, by, bz, empty);
                                }
                            }
                        }
                    }
                }
                // Both flags are set on every chunk so the cleared blocks and repainted biomes are
                // kept when the chunk is saved.
                chunk.method_12020(false);
                chunk.method_12008(true);
            }
        }

        // The box's max corner is exclusive, hence +1, and spans the full build height so flying
        // and buried entities are caught.
        class_238 box = new class_238(x0, level.method_31607(), z0, x1 + 1, level.method_31600(), z1 + 1);
        int entities = 0;
        // Players are excluded by the predicate so nobody standing in the plot is discarded.
        for (class_1297 e : level.method_8333((class_1297) null, box, e1 -> !(e1 instanceof class_1657))) {
            e.method_31472();
            entities++;
        }
        CobbleSky.LOGGER.info("[CobbleSky] deleted plot ({}, {}) - {} sections, {} entities",
                px, pz, sections, entities);
    }

    /**
     * Paint one 128 x 128 region with its slot's biome, on the 4-block biome
     * lattice over the full world height.
     */
    public static void paintRegion(class_3218 level, int px, int pz, int region) {
        class_6880<class_1959> biome = biomeHolder(level, REGION_BIOME[region]);
        if (biome == null) {
            CobbleSky.LOGGER.error("[CobbleSky] unknown biome {}", REGION_BIOME[region]);
            return;
        }
        class_2338 origin = IslandGrid.regionOrigin(px, pz, region);
        int x0 = origin.method_10263(), z0 = origin.method_10260();
        // x1 and z1 are exclusive here, one past the region's last column, unlike deletePlot.
        int x1 = x0 + IslandGrid.REGION_SIZE;
        int z1 = z0 + IslandGrid.REGION_SIZE;

        int cells = 0;
        // Adding 15 before the shift rounds up, so a region ending part-way into a chunk still
        // covers that chunk; with 128-block regions on 16-block boundaries it is exactly 8 chunks
        // a side.
        for (int cx = x0 >> 4; cx < (x1 + 15 >> 4); cx++) {
            for (int cz = z0 >> 4; cz < (z1 + 15 >> 4); cz++) {
                class_2818 chunk = level.method_8497(cx, cz);
                for (int y = level.method_31607(); y < level.method_31600(); y += 4) {
                    int by = y;
                    // Stepping by 4 from a chunk-aligned, 4-aligned start hits each biome cell
                    // once; a 128-wide region writes 32 x 32 cells per y step.
                    for (int x = Math.max(x0, cx << 4); x < Math.min(x1, (cx << 4) + 16); x += 4) {
                        for (int z = Math.max(z0, cz << 4); z < Math.min(z1, (cz << 4) + 16); z += 4) {
                       if (setBiome(chunk, x, by, z, biome)) cells++;
                        }
                    }
                }
                chunk.method_12008(true);
            }
        }
        CobbleSky.LOGGER.info("[CobbleSky] painted region {} as {} ({} cells)",
                region, REGION_BIOME[region], cells);
    }

    /** Write one biome cell into a chunk section. True if the cell was written. */
    private static boolean setBiome(class_2791 chunk, int x, int y, int z, class_6880<class_1959> biome) {
        int secIdx = chunk.method_31602(y);
        // Heights outside the chunk's section range are skipped rather than written.
        if (secIdx < 0 || secIdx >= chunk.method_12006().length) return false;
        class_2826 section = chunk.method_38259(secIdx);
        if (section == null) return false;
        class_7522<class_6880<class_1959>> container = section.method_38294();
        if (container instanceof class_2841<class_6880<class_1959>> biomeContainer) {
            // Block coordinates become cell indices: x = 37 gives (37 & 15) >> 2 = 1, the second
            // cell of its section.
            biomeContainer.method_35321((x & 0xF) >> 2, (y & 0xF) >> 2, (z & 0xF) >> 2, biome);
            return true;
        }
        return false;
    }

    // ----- Seed-island stamp ----------------------------------------------

    public static boolean stampSeed(class_3218 level, int px, int pz, int region) {
        String name = IslandBuilder.REGION_ISLAND[region];

        class_2960 id = class_2960.method_60655("cobblesky", name);
        Optional<class_3499> tpl = level.method_14183().method_15094(id);
        if (tpl.isEmpty()) {
            CobbleSky.LOGGER.error("[CobbleSky] missing structure {}", id);
            return false;
        }

        // 1) Mining layer for this island (see net.miretix.cobblesky.island.MiningLayer).
            // Done BEFORE the structure so the structure wins anywhere they overlap.
            class_2338 origin = IslandGrid.seedOrigin(px, pz, region);
            // Called on the same seedOrigin used for the structure below; the mining layer reads
            // only that x and z.
            MiningLayer.build(level, origin.method_10263(), origin.method_10260(), name, level.field_9229);

        // 2) The seed structure on top.
        class_2338 at = new class_2338(origin.method_10263(), SURFACE_BASE_Y, origin.method_10260());
        // Flag 2: notify clients.
        tpl.get().method_15172(level, at, at,
                new class_3492(), level.field_9229, 2);

        // 3) Clay under some of the structure's water.
        sprinkleClay(level, at, tpl.get().method_15160());
        return true;
    }

    /** Floors under water that may be turned into clay. */
    private static final Set<class_2248> CLAY_FLOOR = Set.of(
            class_2246.field_10566, class_2246.field_10102, class_2246.field_10255, class_2246.field_37576);

    /**
     * Turn a fraction of the floor blocks under water in a freshly placed seed
     * into clay, each with chance {@link CobbleSkyConfig#clayUnderWaterChance}.
     * Only floors in {@link #CLAY_FLOOR} are replaced.
     */
    private static void sprinkleClay(class_3218 level, class_2338 at, class_2382 size) {
        double chance = CobbleSkyConfig.clayUnderWaterChance;
        if (chance <= 0) return;
        class_2338.class_2339 p = new class_2338.class_2339();
        int placed = 0;
        // Scans the template's own footprint at the placement corner, so only blocks the seed just
        // placed are visited.
        for (int x = 0; x < size.method_10263(); x++) {
            for (int z = 0; z < size.method_10260(); z++) {
                // y starts at 1 so the block below each checked water block is still inside the
                // footprint.
                for (int y = 1; y < size.method_10264(); y++) {
                    p.method_10103(at.method_10263() + x, at.method_10264() + y, at.method_10260() + z);
                    if (!level.method_8320(p).method_27852(class_2246.field_10382)) continue;

                    class_2338 below = p.method_10074();
                    if (!CLAY_FLOOR.contains(level.method_8320(below).method_26204())) continue;
                    // Each qualifying floor block is rolled once; a chance of 1 or more converts
                    // every one, 0 or less returns early.
                    if (level.field_9229.method_43058() >= chance) continue;

                    level.method_8652(below, class_2246.field_10460.method_9564(), 2);
                    placed++;
                }
            }
        }
        if (placed > 0) {
            CobbleSky.LOGGER.debug("[CobbleSky] {} clay under water at {}", placed, at);
        }
    }

    // ----- Biome resolution -----------------------------------------------

    private static class_6880<class_1959> biomeHolder(class_3218 level, String id) {
        class_5321<class_1959> key = class_5321.method_29179(class_7924.field_41236, class_2960.method_60654(id));
        // Returns null instead of throwing for an id the registry does not contain.
        return level.method_30349().method_30530(class_7924.field_41236).method_40264(key).orElse(null);
    }

}
