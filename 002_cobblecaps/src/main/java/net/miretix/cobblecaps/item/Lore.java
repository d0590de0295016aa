package net.miretix.cobblecaps.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.class_2561;
import net.minecraft.class_2583;

/** Lore lines for the menus and tooltips: blank spacers and text wrapped to the tooltip's width. */
public final class Lore {
    /** Characters a line holds: a {@link Gui#entry} line is its two-character marker plus 33. */
    private static final int WIDTH = 35;

    public static void blank(List<class_2561> lore) {
        lore.add(class_2561.method_43473());
    }

    /** The text's words on lines of at most {@code width} characters; a longer word keeps a line to itself. */
    public static List<String> wrap(String text, int width) {
        var lines = new ArrayList<String>();
        var line = new StringBuilder();
        for (var word : text.trim().split("\\s+")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > width) {
                lines.add(line.toString());
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        lines.add(line.toString());
        return lines;
    }

    /** The text wrapped, one lore line each, every line styled by {@code style}. */
    public static void add(List<class_2561> lore, String text, UnaryOperator<class_2583> style) {
        for (var line : wrap(text, WIDTH)) {
            lore.add(class_2561.method_43470(line).method_27694(style));
        }
    }

    private Lore() {}
}
