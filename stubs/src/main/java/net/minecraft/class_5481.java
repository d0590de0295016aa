// Stand-in for Minecraft's OrderedText (class_5481), for running the mods without the game.
package net.minecraft;

/** A text as a run of styled characters, handed one by one to a visitor. */
@FunctionalInterface
public interface class_5481 {
    boolean accept(class_5224 visitor);

    /** Stand-in: the characters of a plain string, unstyled. */
    static class_5481 of(String text) {
        return visitor -> {
            for (int i = 0; i < text.length(); ) {
                int codePoint = text.codePointAt(i);
                if (!visitor.accept(i, class_2583.field_24360, codePoint)) return false;
                i += Character.charCount(codePoint);
            }
            return true;
        };
    }
}
