package net.miretix.cobblecaps.item;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3902;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_9334;

/** Shared chest plumbing: the three-row filler layout, the filler pane, and the
 *  little colour/wrap helpers both menus render with. */
public final class Gui {

    public static final int ROWS = 3;
    public static final int SIZE = ROWS * 9;

    // the middle-row slots per item count, centred (1 -> 13, 2 -> 12/14, 3 -> 12/13/14, ...)
    private static final int MIDDLE_ROW = 9;

    /**
     * Counts above 7 use the 7-slot layout, and items past the seventh are never placed. Example:
     * 4 gives 11, 12, 14, 15.
     */
    public static int[] slots(int n) {
        final int[][] layouts = {
                {}, {4}, {3, 5}, {3, 4, 5}, {2, 3, 5, 6}, {2, 3, 4, 5, 6}, {1, 2, 3, 5, 6, 7},
                {1, 2, 3, 4, 5, 6, 7}};
        // A negative count would throw here, as layouts has no negative index.
        var row = layouts[Math.min(n, layouts.length - 1)];
        var out = new int[row.length];
        // Offsets are shifted by 9 onto the middle of the three rows.
        for (int i = 0; i < row.length; i++) {
            out[i] = MIDDLE_ROW + row[i];
        }
        return out;
    }

    /** the full three-row container: the icons placed centred, everything else a filler pane. */
    public static class_1277 layout(List<class_1799> items) {
        // Every slot gets a filler first, then icons overwrite their centred slots.
        var box = new class_1277(SIZE);
        for (int i = 0; i < SIZE; i++) {
            box.method_5447(i, filler());
        }
        var at = slots(items.size());
        for (int i = 0; i < at.length; i++) {
            box.method_5447(at[i], items.get(i));
        }
        return box;
    }

    // a blank-named pane with its tooltip hidden
    private static class_1799 filler() {
        var pane = new class_1799(class_1802.field_8157);
        // The name is a single space rather than empty, so the pane shows no item name.
        pane.method_57379(class_9334.field_49631, class_2561.method_43470(" "));
        pane.method_57379(class_9334.field_50074, class_3902.field_17274);
        return pane;
    }

    /** hides the stack's additional tooltip lines so only the menu's own name and lore show */
    public static class_1799 plain(class_1799 stack) {
        stack.method_57379(class_9334.field_49638, class_3902.field_17274);
        return stack;
    }

    public static class_2561 title(String text) {
        return class_2561.method_43470(text).method_27692(class_124.field_1063);
    }

    public static class_5250 name(String text, int rgb) {
        return class_2561.method_43470(text).method_27694(style -> style
                .method_27703(class_5251.method_27717(rgb))
                .method_10982(true)
                .method_10978(false));
    }

    public static void header(List<class_2561> lore, String text) {
        lore.add(class_2561.method_43470(text).method_27694(style -> style
                .method_10977(class_124.field_1065)
                .method_10978(false)));
    }

    /** one wrapped entry: a » marker on its first line, the text in the given colour. */
    public static void entry(List<class_2561> lore, String text, class_5251 colour) {
        var first = true;
        // Text is wrapped at 33 characters; only the first line gets the » marker, the rest are
        // indented to match.
        for (var line : Lore.wrap(text, 33)) {
            var c = class_2561.method_43470(first ? "» " : "  ")
                    .method_27694(style -> style.method_10977(class_124.field_1063).method_10978(false));
            c.method_10852(class_2561.method_43470(line).method_27694(style -> style.method_27703(colour).method_10978(false)));
            lore.add(c);
            first = false;
        }
    }

    public static void entry(List<class_2561> lore, String text, class_124 colour) {
        entry(lore, text, class_5251.method_27718(colour));
    }

    public static void hint(List<class_2561> lore, String text) {
        Lore.add(lore, text, style -> style
                .method_10977(class_124.field_1080)
                .method_10978(true));
    }

    public static void blocked(List<class_2561> lore, String text) {
        Lore.add(lore, "✕ " + text, style -> style.method_10977(class_124.field_1061));
    }

    private Gui() {}
}
