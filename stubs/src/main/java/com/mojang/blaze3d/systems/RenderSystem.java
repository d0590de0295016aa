// Stand-in for Minecraft's RenderSystem (com.mojang.blaze3d), for running the mods without the game.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.class_5944;

/** The graphics state: the stand-in draws no pixels, so each setting is ignored. */
public final class RenderSystem {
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
}
