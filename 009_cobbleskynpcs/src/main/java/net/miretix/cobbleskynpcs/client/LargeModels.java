package net.miretix.cobbleskynpcs.client;

import com.cobblemon.mod.common.entity.npc.NPCEntity;

import java.util.Map;

import net.minecraft.class_238;
import net.minecraft.class_2960;

/**
 * Client culling-bound overrides for models whose rendered bounds are
 * far larger than the hitbox, so default frustum culling pops them in too close.
 * <p>
 * Bounds are world-space, relative to the entity (x/z recentred on the entity's x/z,
 * y from its feet). Both axes grow with the render scale, never shrinking below scale 1.
 */
public final class LargeModels {
    /** Half-width on X/Z and height on Y at render scale 1, plus the render distance. */
    private record Size(double halfWidth, double height, double renderRange) {
    }

    /**
     * Keyed by the NPC's resource identifier; an NPC whose identifier is absent here keeps vanilla
     * culling and render distance.
     */
    private static final Map<class_2960, Size> SIZES = Map.of(
            class_2960.method_60655("cobbleskynpcs", "rocket_balloon"),
            new Size(5.0, 16.75, 192.0));

    private LargeModels() {
    }

    private static Size size(NPCEntity npc) {
        return SIZES.get(npc.getResourceIdentifier());
    }

    /** World-space culling box, or null for models that don't need one (default frustum test). */
    public static class_238 cullingBox(NPCEntity npc) {
        Size s = size(npc);
        if (s == null) {
            return null;
        }
        // Clamped at 1 so a shrunken NPC still gets the full base box; at scale 2 the rocket
        // balloon spans 20 wide and 33.5 tall.
        double k = Math.max(1.0, npc.getRenderScale());
        double x = npc.method_23317();
        double y = npc.method_23318();
        double z = npc.method_23321();
        // Min y is the feet, not feet minus height, because the model only extends upward from the
        // entity position.
        return new class_238(x - s.halfWidth * k, y, z - s.halfWidth * k,
                x + s.halfWidth * k, y + s.height * k, z + s.halfWidth * k);
    }

    /** Extra render distance for large models, or null to let the standard check stand. */
    public static Double renderRange(NPCEntity npc) {
        Size s = size(npc);
        // Boxed Double so null can mean "no override", distinct from any real distance.
        return s == null ? null : Double.valueOf(s.renderRange);
    }
}
