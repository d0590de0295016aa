// Stand-in for Minecraft's MutableText (class_5250), for running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final class_7417 content;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    private class_5250(class_7417 content) { this.content = content; }

    /** of */
    public static class_5250 method_43477(class_7417 content) { return new class_5250(content); }

    @Override public class_7417 method_10851() { return content; }
    @Override public class_2583 method_10866() { return style; }
    @Override public List<class_2561> method_10855() { return siblings; }

    /** append(Text) */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** append(String) */
    public class_5250 method_27693(String text) { return method_10852(class_2561.method_43470(text)); }

    /** setStyle */
    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    /** styled */
    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        return method_10862(styleUpdater.apply(style));
    }

    /** fillStyle: the given style, with this text's own settings kept over it. */
    public class_5250 method_27696(class_2583 styleOverride) { return method_10862(styleOverride.method_27702(style)); }

    /** formatted */
    public class_5250 method_27692(class_124 formatting) { return method_10862(style.method_27706(formatting)); }

    /** formatted, several */
    public class_5250 method_27695(class_124... formattings) {
        for (class_124 f : formattings) method_27692(f);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && content.equals(t.content) && style.equals(t.style)
                && siblings.equals(t.siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(content, style, siblings); }

    /**
     * Gives the plain string; the game's MutableText prints a debug form instead, with its
     * content, siblings and style.
     */
    @Override
    public String toString() { return getString(); }
}
