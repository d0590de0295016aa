// Stand-in for Minecraft's RenderSystem (com.mojang.blaze3d), for running the mods without the game.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.class_2960;
import net.minecraft.class_5944;

/** The graphics state: the stand-in draws no pixels, so each setting is ignored but the textures bound. */
public final class RenderSystem {
    private static final class_2960[] shaderTextures = new class_2960[12];

    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void depthMask(boolean mask) {
    }

    public static void setShader(Supplier<class_5944> program) {
    }

    public static void setShaderTexture(int unit, class_2960 texture) { shaderTextures[unit] = texture; }

    /** Stand-in: the texture last bound to a unit (the game's getShaderTexture gives its GL id). */
    public static class_2960 shaderTexture(int unit) { return shaderTextures[unit]; }
}
