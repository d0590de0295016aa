// Stand-in for Minecraft's TextColor (class_5251), for running the mods without the game.
package net.minecraft;

import com.mojang.serialization.DataResult;

public final class class_5251 {
    private final int rgb;
    private final String name;

    private class_5251(int rgb, String name) {
        this.rgb = rgb & 0xFFFFFF;
        this.name = name;
    }

    /** fromRgb */
    public static class_5251 method_27717(int rgb) { return new class_5251(rgb, null); }

    /** fromFormatting */
    public static class_5251 method_27718(class_124 formatting) {
        Integer value = formatting.method_532();
        return value == null ? null : new class_5251(value, formatting.lowerName());
    }

    /** parse: "#RRGGBB" or a colour's name. */
    public static DataResult<class_5251> method_27719(String text) {
        if (text.startsWith("#")) {
            try {
                // Out-of-range values such as "#1000000" are masked to 24 bits, giving black; the
                // game's parse returns an error for them instead.
                return DataResult.success(method_27717(Integer.parseInt(text.substring(1), 16)));
            } catch (NumberFormatException e) {
                return DataResult.error(() -> "Invalid color value: " + text);
            }
        }
        for (class_124 f : class_124.values()) {
            if (f.method_543() && f.lowerName().equals(text)) return DataResult.success(method_27718(f));
        }
        return DataResult.error(() -> "Invalid color name: " + text);
    }

    @Override
    public boolean equals(Object o) { return o instanceof class_5251 c && c.rgb == rgb; }

    @Override
    public int hashCode() { return rgb; }

    @Override
    public String toString() { return name != null ? name : String.format("#%06X", rgb); }
}
