// Stand-in for Minecraft's Vec3ArgumentType (class_2277), for running the mods without the game.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A position as three coordinates, each absolute or relative to the source ({@code ~}, {@code ~2}); whole x and z are block centres. */
public class class_2277 implements ArgumentType<class_2277.Coordinates> {
    private class_2277() {
    }

    /** vec3 */
    public static class_2277 method_9737() { return new class_2277(); }

    /** What was typed, resolved against the source's position when the command runs. */
    public record Coordinates(double[] values, boolean[] relative) {
        class_243 resolve(class_243 origin) {
            double[] o = {origin.field_1352, origin.field_1351, origin.field_1350};
            for (int i = 0; i < 3; i++) if (relative[i]) o[i] += values[i]; else o[i] = values[i];
            return new class_243(o[0], o[1], o[2]);
        }
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0 && (!reader.canRead() || reader.read() != ' ') || !reader.canRead()) {
                throw CommandSyntaxException.error("Incomplete (expected 3 coordinates)", reader);
            }
            relative[i] = reader.peek() == '~';
            if (relative[i]) reader.skip();
            if (relative[i] && (!reader.canRead() || reader.peek() == ' ')) continue;
            int start = reader.getCursor();
            values[i] = reader.readDouble();
            boolean whole = reader.getString().substring(start, reader.getCursor()).indexOf('.') < 0;
            if (!relative[i] && i != 1 && whole) values[i] += 0.5;
        }
        return new Coordinates(values, relative);
    }

    /** getVec3 */
    public static class_243 method_9736(CommandContext<class_2168> context, String name) {
        return context.getArgument(name, Coordinates.class).resolve(context.getSource().method_9222());
    }
}
