// Stand-in for Brigadier's Suggestion: a small working replacement of Mojang's command library.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;

/** One completion offered for the word that starts at {@code start}, with its tooltip. */
public class Suggestion {
    private final int start;
    private final String text;
    private final Message tooltip;

    public Suggestion(int start, String text, Message tooltip) {
        this.start = start;
        this.text = text;
        this.tooltip = tooltip;
    }

    public int getStart() { return start; }
    public String getText() { return text; }
    public Message getTooltip() { return tooltip; }

    @Override public String toString() { return text; }
}
