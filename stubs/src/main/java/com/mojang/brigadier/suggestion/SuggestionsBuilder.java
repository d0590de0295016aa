// Stand-in for Brigadier's SuggestionsBuilder: a small working replacement of Mojang's command library.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/** Collects the completions for the word of {@code input} that begins at {@code start}. */
public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    public String getInput() { return input; }
    public int getStart() { return start; }
    public String getRemaining() { return input.substring(start); }
    public String getRemainingLowerCase() { return getRemaining().toLowerCase(Locale.ROOT); }

    public SuggestionsBuilder suggest(String text) { return suggest(text, null); }

    public SuggestionsBuilder suggest(String text, Message tooltip) {
        if (!text.equals(getRemaining())) result.add(new Suggestion(start, text, tooltip));
        return this;
    }

    public SuggestionsBuilder suggest(int value) { return suggest(Integer.toString(value), null); }

    public SuggestionsBuilder suggest(int value, Message tooltip) { return suggest(Integer.toString(value), tooltip); }

    /**
     * Keeps the suggestions in the order they were added, duplicates included; Brigadier's build
     * instead merges duplicates and sorts them without regard to case.
     */
    public Suggestions build() { return new Suggestions(new ArrayList<>(result)); }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
