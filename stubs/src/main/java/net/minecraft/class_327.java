// Stand-in for Minecraft's TextRenderer (class_327), for running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Measures and wraps text in the default font's widths (most glyphs 6 pixels with their spacing); draws nothing. */
public class class_327 {
    private static final String[] NARROW = {"!',.:;i|", "`l", "\"()*I[]t{}", "<>fk", " "};
    private static final int[] NARROW_WIDTHS = {2, 3, 4, 5, 4};

    /** getWidth: section-sign formatting codes take no room */
    public int method_1727(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                i++;
                continue;
            }
            int w = 6;
            for (int k = 0; k < NARROW.length; k++) if (NARROW[k].indexOf(c) >= 0) w = NARROW_WIDTHS[k];
            width += w;
        }
        return width;
    }

    /** getWidth of a text */
    public int method_27525(class_5348 text) { return method_1727(text.getString()); }

    /** wrapLines: breaks at spaces (or inside a word longer than a line) so that each line fits the width */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (method_1727(joined) <= width || line.isEmpty() && word.isEmpty()) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) lines.add(class_5481.of(line));
                line = word;
                while (method_1727(line) > width && line.length() > 1) {
                    int end = line.length() - 1;
                    while (end > 1 && method_1727(line.substring(0, end)) > width) end--;
                    lines.add(class_5481.of(line.substring(0, end)));
                    line = line.substring(end);
                }
            }
            lines.add(class_5481.of(line));
        }
        return lines;
    }
}
