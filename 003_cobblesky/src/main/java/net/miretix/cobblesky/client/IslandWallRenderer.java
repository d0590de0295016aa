package net.miretix.cobblesky.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.miretix.cobblesky.island.IslandGrid;

import org.joml.Matrix4f;

/**
 * CLIENT-ONLY: translucent walls on every side of a locked region that faces
 * an unlocked neighbour, with a soft falloff around the player. Geometry
 * comes from the same region origins the bounds use.
 */
public final class IslandWallRenderer {
    /** Wall fade begins within this many blocks of the player. */
    private static final double NEAR = 16.0;
    /** Peak wall opacity. */
    private static final float MAX_ALPHA = 0.42f;
    /** Half extents of a painted panel around the player. */
    private static final double HALF_WIDTH = 20.0;
    private static final double HALF_HEIGHT = 12.0;
    /** Tessellation of each panel, so the fade follows the grid. */
    private static final int COLS = 10;
    private static final int ROWS = 8;
    /** Wall colour. */
    private static final int RED = 255, GREEN = 60, BLUE = 60;

    private IslandWallRenderer() {}

    public static void render(WorldRenderContext ctx) {
        if (!ClientIslandBounds.active()) return; // OFF outside CobbleSky island dim — never ghost walls in the overworld
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        class_4587 pose = ctx.matrixStack();
        if (pose == null) return;
        class_243 cam = ctx.camera().method_19326();
        double px = mc.field_1724.method_23317();
        // Eye height rather than feet, so panels centre on the view.
        double py = mc.field_1724.method_23320();
        double pz = mc.field_1724.method_23321();

        class_289 tesselator = class_289.method_1348();
        class_287 buffer = tesselator.method_60827(
                class_293.class_5596.field_27382, class_290.field_1576);
        Matrix4f matrix = pose.method_23760().method_23761();
        boolean any = false;

        // Paint each side of a locked region that faces an unlocked neighbour.
        for (int r = 0; r < 9; r++) {
            if (ClientIslandBounds.unlocked(r)) continue;
            class_2338 origin = IslandGrid.regionOrigin(ClientIslandBounds.plotX(), ClientIslandBounds.plotZ(), r);
            double x0 = origin.method_10263(), z0 = origin.method_10260();
            double x1 = x0 + IslandGrid.REGION_SIZE, z1 = z0 + IslandGrid.REGION_SIZE;
            int row = r / IslandGrid.REGIONS_PER_EDGE, col = r % IslandGrid.REGIONS_PER_EDGE;
            // Each gap is signed so it grows as the player moves away into the unlocked neighbour;
            // west wall: x0 - px.
            if (openNeighbour(col - 1, row)) any |= panel(buffer, matrix, cam, true, x0, z0, z1, x0 - px, pz, py);
            if (openNeighbour(col + 1, row)) any |= panel(buffer, matrix, cam, true, x1, z0, z1, px - x1, pz, py);
            if (openNeighbour(col, row - 1)) any |= panel(buffer, matrix, cam, false, z0, x0, x1, z0 - pz, px, py);
            if (openNeighbour(col, row + 1)) any |= panel(buffer, matrix, cam, false, z1, x0, x1, pz - z1, px, py);
        }

        var built = buffer.method_60794();
        // With no panels drawn the buffer may build to null or to data that still has to be
        // closed; both paths must release it.
        if (any && built != null) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableCull();
            // Depth writes are off so the translucent walls do not hide each other or later
            // translucent geometry; restored right after.
            RenderSystem.depthMask(false);
            RenderSystem.setShader(class_757::method_34540);
            // Drawing closes the mesh, so only the else branch calls close, and never both.
            class_286.method_43433(built); // closes the mesh data
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
        } else if (built != null) {
            built.close();
        }
    }

    /** True when the grid cell (c, r) exists and is unlocked. */
    private static boolean openNeighbour(int c, int r) {
        // Off-grid cells count as locked, so outer edges of the 3x3 grid never get a wall.
        return c >= 0 && r >= 0 && c < IslandGrid.REGIONS_PER_EDGE && r < IslandGrid.REGIONS_PER_EDGE
                && ClientIslandBounds.unlocked(r * IslandGrid.REGIONS_PER_EDGE + c);
    }

    /**
     * One wall side, height-capped and distance-faded. {@code gap} is the
     * signed distance from the player to the wall plane (negative = player on
     * the locked side).
     */
    private static boolean panel(class_287 buffer, Matrix4f matrix, class_243 cam,
            boolean alongX, double fixed, double spanLo, double spanHi,
            double gap, double centre, double eyeY) {
        // Negative gap means the player is already on the locked side; no wall is drawn from
        // inside.
        if (gap < 0 || gap > NEAR) return false;
        float approach = (float) (1.0 - gap / NEAR);
        // Quadratic fade: at gap 8 of 16, approach is 0.5 and peak is 0.42 * 0.25 = 0.105.
        float peak = MAX_ALPHA * approach * approach; // fades in as the player approaches
        // Below this peak every vertex alpha would round to about 2 or less, so the panel is
        // skipped.
        if (peak <= 0.01f) return false;
        // Centred on the player, clipped to the wall's span.
        double lo = Math.max(spanLo, centre - HALF_WIDTH);
        double hi = Math.min(spanHi, centre + HALF_WIDTH);
        // Empty when the player stands more than HALF_WIDTH past the end of the span.
        if (hi <= lo) return false;
        double yLo = eyeY - HALF_HEIGHT, yHi = eyeY + HALF_HEIGHT;
        // 10 by 8 cells give 80 quads, 320 vertices per panel; finer tessellation makes the radial
        // fade smoother.
        for (int i = 0; i < COLS; i++) {
            double a0 = lo + (hi - lo) * i / COLS;
            double a1 = lo + (hi - lo) * (i + 1) / COLS;
            for (int j = 0; j < ROWS; j++) {
                double b0 = yLo + (yHi - yLo) * j / ROWS;
                double b1 = yLo + (yHi - yLo) * (j + 1) / ROWS;
                vertex(buffer, matrix, cam, alongX, fixed, a0, b0, peak, centre, eyeY);
                vertex(buffer, matrix, cam, alongX, fixed, a1, b0, peak, centre, eyeY);
                vertex(buffer, matrix, cam, alongX, fixed, a1, b1, peak, centre, eyeY);
                vertex(buffer, matrix, cam, alongX, fixed, a0, b1, peak, centre, eyeY);
            }
        }
        return true;
    }

    /** Emit one vertex on the wall plane at in-plane ({@code along}, {@code y}),
     *  faded by elliptical distance from the panel centre. */
    private static void vertex(class_287 buffer, Matrix4f matrix, class_243 cam,
            boolean alongX, double fixed, double along, double y, float peak,
            double centre, double eyeY) {
        double dx = Math.abs(along - centre) / HALF_WIDTH;
        double dy = Math.abs(y - eyeY) / HALF_HEIGHT;
        // Elliptical distance normalised to the half extents; 1 at the panel edge, so corners
        // reach zero alpha.
        double fade = Math.max(0, 1.0 - Math.sqrt(dx * dx + dy * dy));
        // Example: peak 0.42 at the centre gives alpha (int)(0.42 * 255) = 107.
        int alpha = (int) (peak * fade * fade * 255);
        // Positions are camera-relative so the float conversion keeps precision far from the world
        // origin.
        float ox = (float) ((alongX ? fixed : along) - cam.field_1352);
        float oy = (float) (y - cam.field_1351);
        float oz = (float) ((alongX ? along : fixed) - cam.field_1350);
        buffer.method_22918(matrix, ox, oy, oz)
                .method_1336(RED, GREEN, BLUE, alpha);
    }
}
