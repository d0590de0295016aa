/*
 * Loads a plot-relative nether layout once from a bundled JSON resource and replays it on any plot
 * by adding the plot origin to every x and z. build paints biome boxes and builds optional mining
 * islands. It then places structure templates and finally registers fortress starts in the chunks
 * they cover. spawn shifts the stored landing point the same way. delete moves players out of the
 * plot's 384-block square, clears the plot, and resets structure data in the chunks that hold it.
 * The parsed layout is cached in a static field that is only touched inside the synchronized
 * accessor.
 */
package net.miretix.cobblesky.nether;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2818;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3390;
import net.minecraft.class_3443;
import net.minecraft.class_3449;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_6624;
import net.minecraft.class_7058;
import net.minecraft.class_7924;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.island.EssentialsSpawn;
import net.miretix.cobblesky.island.IslandBorder;
import net.miretix.cobblesky.island.IslandBuilder;
import net.miretix.cobblesky.island.IslandGrid;
import net.miretix.cobblesky.island.IslandState;
import net.miretix.cobblesky.island.MiningLayer;

/**
 * Builds the Nether islands from the layout at
 * {@code /cobblesky/nether_layout.json}. All coordinates in that file are plot-relative, so
 * the same data drops into any plot on the grid. Fortresses are registered as
 * {@code minecraft:fortress} structure starts.
 */
public final class NetherIslands {

    /**
     * One template placement: a structure id, a plot-relative offset, and an optional island name
     * that also builds a mining layer at the same x/z.
     */
    private record Piece(class_2960 structure, int x, int y, int z, String island) {}

    /**
     * Biome rectangle in plot-relative x/z, filled from the JSON array in the order x0, z0, x1,
     * z1.
     */
    private record BiomeBox(String biome, int x0, int z0, int x1, int z1) {}

    /**
     * Each inner fortress list holds the boxes of one fortress's pieces. The spawn's x and z are
     * plot-relative, but spawn() uses its y unchanged.
     */
    private record Layout(List<BiomeBox> biomes, List<Piece> pieces, List<List<class_3341>> fortresses, IslandState.Home spawn) {
    }

    /**
     * Stays null until a load succeeds.
     */
    private static Layout layout;

    private NetherIslands() {
    }

    private static synchronized Layout layout() {
        if (layout != null) {
            return layout;
        }
        // A missing resource gives a null stream, so building the reader throws, and the catch
        // below reports it like any malformed field.
        try (InputStream in = NetherIslands.class.getResourceAsStream("/cobblesky/nether_layout.json")) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            List<BiomeBox> biomes = new ArrayList<>();
            for (JsonElement el : root.getAsJsonArray("biomes")) {
                JsonObject b = el.getAsJsonObject();
                JsonArray box = b.getAsJsonArray("box");
                biomes.add(new BiomeBox(b.get("biome").getAsString(), box.get(0).getAsInt(), box.get(1).getAsInt(),
                        box.get(2).getAsInt(), box.get(3).getAsInt()));
            }
            List<Piece> pieces = new ArrayList<>();
            for (JsonElement el : root.getAsJsonArray("pieces")) {
                JsonObject p = el.getAsJsonObject();
                // A piece without an island key gets null, which build treats as template only.
                pieces.add(new Piece(class_2960.method_60654(p.get("structure").getAsString()),
                        p.get("x").getAsInt(), p.get("y").getAsInt(), p.get("z").getAsInt(),
                        p.has("island") ? p.get("island").getAsString() : null));
            }
            List<List<class_3341>> fortresses = new ArrayList<>();
            for (JsonElement el : root.getAsJsonArray("fortresses")) {
                List<class_3341> boxes = new ArrayList<>();
                for (JsonElement pieceEl : el.getAsJsonObject().getAsJsonArray("boxes")) {
                    JsonArray box = pieceEl.getAsJsonArray();
                    // The six ints go to the box constructor in the JSON's order.
                    boxes.add(new class_3341(box.get(0).getAsInt(), box.get(1).getAsInt(), box.get(2).getAsInt(),
                            box.get(3).getAsInt(), box.get(4).getAsInt(), box.get(5).getAsInt()));
                }
                fortresses.add(boxes);
            }
            JsonObject s = root.getAsJsonObject("spawn");
            IslandState.Home spawn = new IslandState.Home(s.get("x").getAsDouble(), s.get("y").getAsDouble(),
                    s.get("z").getAsDouble(), s.get("yaw").getAsFloat(), s.get("pitch").getAsFloat());
            layout = new Layout(biomes, pieces, fortresses, spawn);
        } catch (Exception e) {
            // A failed read leaves layout null, so the next call tries to parse the resource
            // again.
            throw new IllegalStateException("[CobbleSky] cannot read cobblesky/nether_layout.json", e);
        }
        return layout;
    }

    /** Nether landing spawn for a plot, in absolute world coordinates. */
    public static IslandState.Home spawn(int px, int pz) {
        // Only x and z are offset. For example, origin x 768 and stored x 12.5 give 780.5, while y
        // is taken as stored.
        class_2338 origin = IslandGrid.plotOrigin(px, pz);
        IslandState.Home rel = layout().spawn();
        return new IslandState.Home(origin.method_10263() + rel.x(), rel.y(),
                origin.method_10260() + rel.z(), rel.yaw(), rel.pitch());
    }

    /** Builds the nether of plot {@code (px, pz)} in {@code level}'s coordinates. */
    public static void build(class_3218 level, int px, int pz) {
        class_2338 origin = IslandGrid.plotOrigin(px, pz);
        for (BiomeBox b : layout().biomes()) {
            IslandBuilder.paintBox(level, origin.method_10263() + b.x0(), origin.method_10260() + b.z0(),
                    origin.method_10263() + b.x1(), origin.method_10260() + b.z1(), b.biome());
        }
        for (Piece p : layout().pieces()) {
            // The mining layer is built before the template at that spot, so template blocks are
            // placed over it.
            if (p.island() != null) {
                MiningLayer.buildNether(level, origin.method_10263() + p.x(), origin.method_10260() + p.z(),
                        p.island(), level.field_9229);
            }
            // A missing template is logged and only that piece is skipped, so the rest of the plot
            // is still built.
            Optional<class_3499> tpl = level.method_14183().method_15094(p.structure());
            if (tpl.isEmpty()) {
                CobbleSky.LOGGER.error("[CobbleSky] missing structure {}", p.structure());
                continue;
            }
            class_2338 where = origin.method_10069(p.x(), p.y(), p.z());
            tpl.get().method_15172(level, where, where, new class_3492(), level.field_9229, 2);
        }
        // Runs after every template is placed and uses the same origin offset as the pieces.
        registerFortresses(level, origin);
        CobbleSky.LOGGER.info("[CobbleSky] built nether plot ({}, {})", px, pz);
    }

    private static void registerFortresses(class_3218 level, class_2338 origin) {
        // A null lookup makes the method log and register nothing. The fortress blocks stay in
        // place, but no start records them.
        class_3195 fortress = level.method_30349().method_30530(class_7924.field_41246)
                .method_29107(class_7058.field_37182);
        if (fortress == null) {
            CobbleSky.LOGGER.error("[CobbleSky] minecraft:fortress is not registered; fortress spawns will not work");
            return;
        }
        for (List<class_3341> boxes : layout().fortresses()) {
            List<class_3443> pieces = new ArrayList<>();
            for (class_3341 box : boxes) {
                // Each box is shifted by the origin's x and z only, with a y shift of 0, and
                // wrapped as a piece with a fixed facing and a first argument of 0.
                pieces.add(new class_3390.class_3391(0,
                        box.method_19311(origin.method_10263(), 0, origin.method_10260()), class_2350.field_11043));
            }
            // The first box chooses the chunk that owns the start, so every fortress entry needs
            // at least one box for get(0) to work.
            class_3341 first = pieces.get(0).method_14935();
            class_1923 chunk = new class_1923(first.method_22874());
            class_3449 start = new class_3449(fortress, chunk, 0, new class_6624(pieces));
            class_2818 at = level.method_8497(chunk.field_9181, chunk.field_9180);
            // The start is stored only in its owning chunk, which is then marked for saving.
            at.method_12184(fortress, start);
            at.method_12008(true);
            class_3341 box = start.method_14969();
            // Each chunk overlapping the start's overall box gets a reference to the owning chunk.
            // Shifting by 4 turns block into chunk coordinates, so x 790 lands in chunk 49. Both
            // bounds are inclusive.
            for (int cx = box.method_35415() >> 4; cx <= box.method_35418() >> 4; cx++) {
                for (int cz = box.method_35417() >> 4; cz <= box.method_35420() >> 4; cz++) {
                    class_2818 c = level.method_8497(cx, cz);
                    c.method_12182(fortress, chunk.method_8324());
                    c.method_12008(true);
                }
            }
        }
    }

    /** Deletes plot {@code (px, pz)} in {@code level}, evacuating players and wiping its chunks. */
    public static void delete(class_3218 level, int px, int pz) {
        class_2338 origin = IslandGrid.plotOrigin(px, pz);
        int minX = origin.method_10263();
        int minZ = origin.method_10260();
        // The plot is a 384-block square that is half-open on the max side. With minX 768, x
        // 1151.9 is inside and 1152 is not.
        int maxX = minX + 384;
        int maxZ = minZ + 384;
        // The list is copied because teleporting players out can change this level's player list
        // during the loop.
        for (class_3222 player : List.copyOf(level.method_18456())) {
            if (player.method_23317() >= minX && player.method_23317() < maxX
                    && player.method_23321() >= minZ && player.method_23321() < maxZ) {
                EssentialsSpawn.teleport(player);
                IslandBorder.clear(player);
            }
        }
        // Players are moved out before the plot is cleared.
        IslandBuilder.deletePlot(level, px, pz);
        // The upper bound is exclusive. With minX 768, chunks 48 through 71 are visited, 24 per
        // axis.
        for (int cx = minX >> 4; cx < maxX >> 4; cx++) {
            for (int cz = minZ >> 4; cz < maxZ >> 4; cz++) {
                class_2818 chunk = level.method_8497(cx, cz);
                // Only chunks with a non-empty method_12016 map or a true method_38871 are reset.
                // Both maps are replaced with empty ones and the chunk is marked for saving, which
                // drops what registerFortresses wrote.
                if (!chunk.method_12016().isEmpty() || chunk.method_38871()) {
                    chunk.method_12034(new HashMap<>());
                    chunk.method_12183(new HashMap<>());
                    chunk.method_12008(true);
                }
            }
        }
        CobbleSky.LOGGER.info("[CobbleSky] deleted nether plot ({}, {})", px, pz);
    }
}
