// Stand-in for Minecraft's Style (class_2583), for running the mods without the game.
package net.minecraft;

import java.util.Objects;

/** How a text looks and what it does when clicked or hovered; each {@code with...} gives a changed copy. */
public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null, null, null);

    private final class_5251 color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;
    /**
     * This stub keeps no font, unlike the game's Style, so a font is never stored, compared or
     * inherited through withParent.
     */
    private final String insertion;

    private class_2583(class_5251 color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                       Boolean obfuscated, class_2558 clickEvent, class_2568 hoverEvent, String insertion) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.insertion = insertion;
    }

    /** getInsertion */
    public String method_10955() { return insertion; }

    /** withHoverEvent */
    public class_2583 method_10949(class_2568 hover) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hover, insertion);
    }

    /** withClickEvent */
    public class_2583 method_10958(class_2558 click) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, click, hoverEvent, insertion);
    }

    /** withInsertion */
    public class_2583 method_10975(String text) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, text);
    }

    /** withColor(Formatting) */
    public class_2583 method_10977(class_124 formatting) {
        return method_27703(formatting == null ? null : class_5251.method_27718(formatting));
    }

    /** withColor(TextColor) */
    public class_2583 method_27703(class_5251 c) {
        return new class_2583(c, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion);
    }

    /** withColor(int rgb) */
    public class_2583 method_36139(int rgb) { return method_27703(class_5251.method_27717(rgb)); }

    /** withItalic */
    public class_2583 method_10978(Boolean value) {
        return new class_2583(color, bold, value, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion);
    }

    /** withBold */
    public class_2583 method_10982(Boolean value) {
        return new class_2583(color, value, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion);
    }

    /** withFormatting: a colour, a modifier, or RESET back to the empty style. */
    public class_2583 method_27706(class_124 f) {
        switch (f) {
            case field_1070: return field_24360;
            case field_1067: return method_10982(true);
            case field_1056: return method_10978(true);
            case field_1073:
                return new class_2583(color, bold, italic, true, strikethrough, obfuscated, clickEvent, hoverEvent, insertion);
            case field_1055:
                return new class_2583(color, bold, italic, underlined, true, obfuscated, clickEvent, hoverEvent, insertion);
            case field_1051:
                return new class_2583(color, bold, italic, underlined, strikethrough, true, clickEvent, hoverEvent, insertion);
            default: return method_10977(f);
        }
    }

    /** withParent: this style, its unset parts taken from {@code parent}. */
    public class_2583 method_27702(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated,
                clickEvent != null ? clickEvent : parent.clickEvent, hoverEvent != null ? hoverEvent : parent.hoverEvent,
                insertion != null ? insertion : parent.insertion);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated)
                && Objects.equals(clickEvent, s.clickEvent) && Objects.equals(hoverEvent, s.hoverEvent)
                && Objects.equals(insertion, s.insertion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion);
    }

    @Override
    public String toString() {
        // Only colour, bold, italic and click event are printed, unlike the game's Style, whose
        // text also shows the other parts such as hover event and insertion.
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", click=" + clickEvent + "}";
    }
}
