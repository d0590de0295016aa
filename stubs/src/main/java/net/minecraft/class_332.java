// Stand-in for Minecraft's DrawContext (class_332), for running the mods without the game.
package net.minecraft;

import java.util.List;

/** Draws nothing: the texts drawn are recorded (without formatting codes) when the context keeps a list, all else is ignored. */
public class class_332 {
    private final class_4587 matrices = new class_4587();
    private final List<String> texts;

    /** Stand-in: a context recording the texts drawn into the list, or nothing when it is null. */
    public class_332(List<String> texts) { this.texts = texts; }

    /** Stand-in: a text without its section-sign formatting codes. */
    public static String plain(String text) { return text.replaceAll("\u00a7.?", ""); }

    private int text(class_327 renderer, String text, int x) {
        if (texts != null && !plain(text).isBlank()) texts.add(plain(text));
        return x + renderer.method_1727(text);
    }

    private static String string(class_5481 text) {
        StringBuilder out = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }

    /** getMatrices */
    public class_4587 method_51448() { return matrices; }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    /** drawBorder */
    public void method_49601(int x, int y, int width, int height, int color) {
    }

    /** drawItem: no pixels */
    public void method_51427(class_1799 stack, int x, int y) {
    }

    /** drawItemInSlot: the count and bar over an item, no pixels */
    public void method_51431(class_327 renderer, class_1799 stack, int x, int y) {
    }

    /** drawCenteredTextWithShadow */
    public void method_25300(class_327 renderer, String text, int centerX, int y, int color) { text(renderer, text, centerX); }

    /** drawCenteredTextWithShadow */
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) { text(renderer, text.getString(), centerX); }

    /** drawCenteredTextWithShadow */
    public void method_35719(class_327 renderer, class_5481 text, int centerX, int y, int color) { text(renderer, string(text), centerX); }

    /** drawTextWithShadow: the x after the text */
    public int method_25303(class_327 renderer, String text, int x, int y, int color) { return text(renderer, text, x); }

    /** drawText: the x after the text */
    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) { return text(renderer, text, x); }
}
