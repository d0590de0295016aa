package net.miretix.cobbleskyeggs.egg;

import net.minecraft.class_124;

/**
 * The kinds of egg.
 *
 * The number in {@link #id()} is stored on every egg, so the values here are
 * fixed for the life of a server. New tiers must take new numbers.
 */
public enum EggTier {

    /**
     * The id is stored on eggs. For the star tiers it also equals the star count used in
     * textureName.
     */
    ONE(1, "★", class_124.field_1060, 2_000),
    THREE(3, "★★★", class_124.field_1076, 6_000),
    FIVE(5, "★★★★★", class_124.field_1065, 18_000),

    /**
     * A tier for testing the flow, with a short target.
     */
    TEST(9, "★ Test", class_124.field_1060, 25);

    private final int id;
    private final String stars;
    private final class_124 colour;
    private final int defaultBlocks;

    EggTier(int id, String stars, class_124 colour, int defaultBlocks) {
        this.id = id;
        this.stars = stars;
        this.colour = colour;
        this.defaultBlocks = defaultBlocks;
    }

    public int id() {
        return id;
    }

    public String stars() {
        return stars;
    }

    public class_124 colour() {
        return colour;
    }

    public int defaultBlocks() {
        return defaultBlocks;
    }

    /**
     * The texture name for this tier; the test tier shares the one-star texture.
     */
    public String textureName() {
        // For example, FIVE gives "egg_5star" and TEST gives "egg_1star".
        int sizeSuffix = this == TEST ? 1 : id;
        return "egg_" + sizeSuffix + "star";
    }

    public String label() {
        return stars + " Egg";
    }

    /**
     * Returns null for an id no tier uses, such as one removed from this enum.
     */
    public static EggTier byId(int id) {
        for (EggTier tier : values()) {
            if (tier.id == id) return tier;
        }
        return null;
    }
}
