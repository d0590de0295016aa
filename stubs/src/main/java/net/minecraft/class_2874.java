// Stand-in for Minecraft's DimensionType (class_2874), for running the mods without the game.
package net.minecraft;

import com.google.gson.JsonObject;

/**
 * What a world is like: its coordinate scale (comp_646) and, as stand-in components, its lowest y and height.
 * Read from a dimension type file: {@code coordinate_scale}, {@code min_y}, {@code height}.
 */
public record class_2874(double comp_646, int minY, int height) {
    /** Stand-in: a dimension type from its JSON. */
    public static class_2874 read(JsonObject json) {
        return new class_2874(json.get("coordinate_scale").getAsDouble(), json.get("min_y").getAsInt(), json.get("height").getAsInt());
    }
}
