// Stand-in for Minecraft's MathHelper (class_3532), for running the mods without the game.
package net.minecraft;

/**
 * Here sin is computed exactly, while the game's version reads a precomputed table, so results may
 * differ slightly.
 */
public final class class_3532 {
    private class_3532() {
    }

    /** clamp */
    public static int method_15340(int value, int min, int max) { return Math.min(Math.max(value, min), max); }

    /** clamp */
    public static double method_15350(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp */
    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** floor */
    public static int method_15357(double value) { return (int) Math.floor(value); }

    /** floor */
    public static int method_15375(float value) { return (int) Math.floor(value); }

    /** sin */
    public static float method_15374(float value) { return (float) Math.sin(value); }

    /** wrapDegrees: into [-180, 180) */
    public static float method_15393(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** lerp(delta, start, end) */
    public static float method_16439(float delta, float start, float end) { return start + delta * (end - start); }
}
