/*
 * Draws the chunk outline every frame while a BiomeSeedItem is in either hand. It samples a 16x16
 * surface height grid once per frame, then feeds that grid to a depth-tested pass of tiles, edge
 * strips, curtains and corner beams, and to a faint pass with depth testing off so the outline
 * shows through terrain. Colour comes from the seed unless the ok flag, written by the network
 * receiver, is false. All geometry is placed relative to the camera.
 */
package net.miretix.cobblesky.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1923;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2902;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_757;
import net.minecraft.class_9801;
import net.miretix.cobblesky.biome.BiomeSeedItem;

import org.joml.Matrix4f;

/**
 * While a Biome Seed is held, outlines the player's current 16x16 chunk with
 * terrain-hugging edges, a soft pulsing tint and four corner beams. Red when the
 * server reports the target as not ok, otherwise the seed's outline colour.
 */
public final class SeedChunkRenderer {
    private SeedChunkRenderer() {}

    /**
     * Starts true so the seed's own colour shows until the server first reports; volatile so a
     * write from the receiver is seen here, and it keeps the last reported value until the next
     * payload.
     */
    static volatile boolean ok = true;

    private static final int RED = 0xFF3C3C;
    /**
     * Largest gap, in blocks, between a column's heightmap top and the player's feet before
     * surface falls back to the feet level.
     */
    private static final int REACH = 10;

    public static void render(WorldRenderContext ctx) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        // The main hand wins when both hands hold a seed.
        BiomeSeedItem seed = mc.field_1724.method_6047().method_7909() instanceof BiomeSeedItem s ? s
                : mc.field_1724.method_6079().method_7909() instanceof BiomeSeedItem s2 ? s2 : null;
        class_4587 mb = ctx.matrixStack();
        if (seed == null || mb == null) return;

        int rgb = ok ? seed.outlineColour() : RED;
        // Splits 0xRRGGBB into 0..1 channels; for RED that is r 1.0, g and b 60/255, about 0.235.
        float r = ((rgb >> 16) & 0xFF) / 255f, g = ((rgb >> 8) & 0xFF) / 255f, b = (rgb & 0xFF) / 255f;
        // Sine of world time plus partial tick keeps the pulse smooth between ticks; the factor
        // swings between 0.64 and 1.0 and scales every alpha below.
        float pulse = 0.82f + 0.18f * class_3532.method_15374((mc.field_1687.method_8510() + ctx.tickCounter().method_60637(true)) * 0.12f);

        class_243 cam = ctx.camera().method_19326();
        class_1923 chunk = mc.field_1724.method_31476();
        int bx = chunk.method_8326(), bz = chunk.method_8328();
        int feet = class_3532.method_15357(mc.field_1724.method_23318());

        double[][] h = new double[16][16];
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                // The 0.02 lift keeps tiles just above the block tops so they don't flicker
                // against them; i runs along x and j along z.
                h[i][j] = surface(mc.field_1687, bx + i, bz + j, feet) + 0.02;
            }
        }

        Matrix4f m = mb.method_23760().method_23761();
        // Subtracting the camera position maps block coordinate bx+i to ox+i in camera space,
        // matching the matrix that has no translation for the camera.
        double ox = bx - cam.field_1352, oz = bz - cam.field_1350, oy = -cam.field_1351;

        // Soft depth-tested fill + bright edges + beams.
        class_287 fill = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                // Every fourth row and column is drawn brighter, splitting the chunk into a 4x4
                // grid of 4-block cells.
                boolean grid = i % 4 == 0 || j % 4 == 0;
                flat(fill, m, ox + i, oz + j, ox + i + 1, oz + j + 1, oy + h[i][j], r, g, b, (grid ? 0.16f : 0.09f) * pulse);
            }
        }
        edges(fill, m, h, ox, oy, oz, r, g, b, 0.95f * pulse, true);
        beams(fill, m, h, ox, oy, oz, r, g, b, 0.9f * pulse);
        draw(fill, true);

        // Faint pass without depth test so the outline shows through terrain.
        class_287 ghost = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        edges(ghost, m, h, ox, oy, oz, r, g, b, 0.28f * pulse, false);
        beams(ghost, m, h, ox, oy, oz, r, g, b, 0.30f * pulse);
        draw(ghost, false);
    }

    private static int surface(class_638 level, int x, int z, int feet) {
        int top = level.method_8624(class_2902.class_2903.field_13203, x, z);
        // Columns whose top sits at or just above the world bottom, or more than REACH from the
        // feet, use the feet level instead; feet 64 with top 80 gives 64, with top 70 gives 70.
        if (top <= level.method_31607() + 1 || Math.abs(top - feet) > REACH) return feet;
        return top;
    }

    private static void edges(class_287 buf, Matrix4f m, double[][] h, double ox, double oy, double oz,
                               float r, float g, float b, float a, boolean curtain) {
        // w is each strip's width inward from the border; rise is the curtain height.
        final double w = 0.12, rise = 1.6;
        for (int i = 0; i < 16; i++) {
            // Row j 0 is the z = bz (north) edge and j 15 the south; column i 0 is west and i 15
            // east. Each strip takes the height of the cell it borders, lifted 0.003 above the
            // tiles.
            double yn = oy + h[i][0], ys = oy + h[i][15];
            flat(buf, m, ox + i, oz, ox + i + 1, oz + w, yn + 0.003, r, g, b, a);
            flat(buf, m, ox + i, oz + 16 - w, ox + i + 1, oz + 16, ys + 0.003, r, g, b, a);
            double yw = oy + h[0][i], ye = oy + h[15][i];
            flat(buf, m, ox, oz + i, ox + w, oz + i + 1, yw + 0.003, r, g, b, a);
            flat(buf, m, ox + 16 - w, oz + i, ox + 16, oz + i + 1, ye + 0.003, r, g, b, a);
            // Curtains only go into the depth-tested pass, at 38% of the edge alpha, and fade
            // upward over rise blocks.
            if (curtain) {
                wall(buf, m, ox + i, oz, ox + i + 1, oz, yn, yn + rise, r, g, b, a * 0.38f);
                wall(buf, m, ox + i, oz + 16, ox + i + 1, oz + 16, ys, ys + rise, r, g, b, a * 0.38f);
                wall(buf, m, ox, oz + i, ox, oz + i + 1, yw, yw + rise, r, g, b, a * 0.38f);
                wall(buf, m, ox + 16, oz + i, ox + 16, oz + i + 1, ye, ye + rise, r, g, b, a * 0.38f);
            }
        }
    }

    private static void beams(class_287 buf, Matrix4f m, double[][] h, double ox, double oy, double oz,
                               float r, float g, float b, float a) {
        // The grid covers cells 0..15, so the corners at 0 and 16 borrow the height of the nearest
        // cell.
        double[][] corners = {{0, 0, h[0][0]}, {16, 0, h[15][0]}, {0, 16, h[0][15]}, {16, 16, h[15][15]}};
        final double w = 0.11;
        for (double[] c : corners) {
            double x = ox + c[0], z = oz + c[1], y0 = oy + c[2], y1 = y0 + 9.0;
            // Two crossed planes 0.22 wide and 9 blocks tall form each beam; with culling off in
            // draw they show from every side.
            wall(buf, m, x - w, z, x + w, z, y0, y1, r, g, b, a);
            wall(buf, m, x, z - w, x, z + w, y0, y1, r, g, b, a);
        }
    }

    private static void flat(class_287 buf, Matrix4f m, double xa, double za, double xb, double zb, double y,
                              float r, float g, float b, float a) {
        buf.method_22918(m, (float) xa, (float) y, (float) za).method_22915(r, g, b, a);
        buf.method_22918(m, (float) xa, (float) y, (float) zb).method_22915(r, g, b, a);
        buf.method_22918(m, (float) xb, (float) y, (float) zb).method_22915(r, g, b, a);
        buf.method_22918(m, (float) xb, (float) y, (float) za).method_22915(r, g, b, a);
    }

    private static void wall(class_287 buf, Matrix4f m, double xa, double za, double xb, double zb, double y0, double y1,
                              float r, float g, float b, float a) {
        buf.method_22918(m, (float) xa, (float) y0, (float) za).method_22915(r, g, b, a);
        buf.method_22918(m, (float) xb, (float) y0, (float) zb).method_22915(r, g, b, a);
        // Top vertices get zero alpha so walls and beams fade out upward.
        buf.method_22918(m, (float) xb, (float) y1, (float) zb).method_22915(r, g, b, 0.0f);
        buf.method_22918(m, (float) xa, (float) y1, (float) za).method_22915(r, g, b, 0.0f);
    }

    private static void draw(class_287 buf, boolean depthTest) {
        class_9801 built = buf.method_60794();
        // A null result means nothing was built, so render state is left untouched.
        if (built == null) return;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        // Depth writes stay off so the translucent overlay doesn't hide geometry drawn after it;
        // each state change is undone after drawing.
        RenderSystem.depthMask(false);
        if (!depthTest) RenderSystem.disableDepthTest();
        RenderSystem.setShader(class_757::method_34540);
        class_286.method_43433(built);
        if (!depthTest) RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }
}
