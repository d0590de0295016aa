package net.miretix.cobblesky.net;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Server-to-client: the plot-grid index of the plot the player stands on plus its unlocked mask
 * from {@link net.miretix.cobblesky.island.IslandState}. A {@code mask} of {@code -1} means
 * "no overlay": the player is not on an island world, or is not inside any plot region.
 */
public record IslandBoundsPayload(int px, int pz, int mask) implements class_8710 {

    /** Sentinel {@code mask} for "not standing on a plot — clear any overlay". */
    private static final int NONE_MASK = -1;

    /**
     * The channel id "cobblesky:island_bounds" has to be identical on server and client.
     */
    public static final class_8710.class_9154<IslandBoundsPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("cobblesky", "island_bounds"));

    /**
     * The codec's field order is the wire order (px, pz, mask) and must match the record
     * constructor.
     */
    public static final class_9139<class_2540, IslandBoundsPayload> CODEC = class_9139.method_56436(
            class_9135.field_49675, IslandBoundsPayload::px,
            class_9135.field_49675, IslandBoundsPayload::pz,
            class_9135.field_49675, IslandBoundsPayload::mask,
            IslandBoundsPayload::new);

    /** The "no overlay" payload — {@link #mask()} is {@link #NONE_MASK}. */
    public static final IslandBoundsPayload NONE = new IslandBoundsPayload(0, 0, NONE_MASK);

    /** Whether this payload carries the "no overlay" sentinel rather than a real plot. */
    public boolean isNone() {
        // A real mask with all 32 bits set equals -1, so it would be read as "no overlay".
        return mask == NONE_MASK;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
