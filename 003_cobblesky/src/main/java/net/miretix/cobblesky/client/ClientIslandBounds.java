package net.miretix.cobblesky.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_310;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.island.IslandGrid;
import net.miretix.cobblesky.net.IslandBoundsPayload;

/**
 * CLIENT-SIDE shadow of the island-bounds S2C payload — painting data only.
 * Gameplay enforcement stays server-authoritative ({@link net.miretix.cobblesky.island.IslandBorder});
 * the renderer and the micro-pullback read this.
 */
public final class ClientIslandBounds {
    /**
     * NONE until the first payload arrives, so active() stays false and nothing is drawn or
     * pushed.
     */
    private static IslandBoundsPayload current = IslandBoundsPayload.NONE;
    private static List<class_238> walls = List.of();

    private ClientIslandBounds() {}

    public static void set(IslandBoundsPayload payload) {
        current = payload;
        // Walls are rebuilt only when a payload arrives, not every frame; a NONE payload clears
        // them.
        walls = payload.isNone() ? List.of() : compute(payload);
    }

    public static List<class_238> walls() {
        return walls;
    }

    /**
     * True when the client should actually paint walls: bounds received AND
     * the player is in the CobbleSky island dimension, so walls are never
     * drawn outside it.
     */
    public static boolean active() {
        if (current.isNone() || walls.isEmpty()) return false;
        class_310 mc = class_310.method_1551();
        return mc.field_1724 != null
                && mc.field_1724.method_37908().method_27983().equals(CobbleSky.ISLAND_WORLD);
    }

    /** One box per locked region, spanning the region's 128x128 footprint. */
    private static List<class_238> compute(IslandBoundsPayload p) {
        List<class_238> out = new ArrayList<>();
        for (int r = 0; r < 9; r++)   {
            // A set mask bit means bought; only the cleared bits of the 3x3 grid become wall
            // boxes. Example: mask 0b000010000 leaves 8 boxes.
            if ((p.mask() & (1 << r)) != 0) continue;
            class_2338 origin = IslandGrid.regionOrigin(p.px(), p.pz(), r);
            // Infinite vertically: jumping over, flying over and digging under
            // an unbought region are all as banned as walking in.
            out.add(new class_238(origin.method_10263(), Double.NEGATIVE_INFINITY, origin.method_10260(),
                    origin.method_10263() + IslandGrid.REGION_SIZE, Double.POSITIVE_INFINITY,
                    origin.method_10260() + IslandGrid.REGION_SIZE));
        }
        return out;
    }

    /** Whether region {@code r} is bought. */
    public static boolean unlocked(int r) {
        // Negative r is refused because 1 << r takes the shift modulo 32 and would test an
        // unrelated bit.
        return r >= 0 && (current.mask() & (1 << r)) != 0;
    }

    public static int plotX() {
        return current.px();
    }

    public static int plotZ() {
        return current.pz();
    }
}
