// Stand-in for Minecraft's EntityArgumentType (class_2186), for running the mods without the game.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Players by name, UUID or the selectors @s, @p, @a and @r; resolved when the command runs. */
public class class_2186 implements ArgumentType<class_2186.Selector> {
    private final boolean single;

    private class_2186(boolean single) { this.single = single; }

    /** player */
    public static class_2186 method_9305() { return new class_2186(true); }

    /** players */
    public static class_2186 method_9308() { return new class_2186(false); }

    /** What was typed, kept until the command runs. */
    public record Selector(String text, boolean single) {
        List<class_3222> resolve(class_2168 source) throws CommandSyntaxException {
            List<class_3222> online = source.method_9211().method_3760().method_14571();
            List<class_3222> found = new ArrayList<>();
            switch (text) {
                case "@s" -> { if (source.method_44023() != null) found.add(source.method_44023()); }
                case "@a" -> found.addAll(online);
                case "@p" -> {
                    class_3222 nearest = null;
                    for (class_3222 p : online) {
                        if (nearest == null || p.method_19538().method_1025(source.method_9222())
                                < nearest.method_19538().method_1025(source.method_9222())) nearest = p;
                    }
                    if (nearest != null) found.add(nearest);
                }
                case "@r" -> { if (!online.isEmpty()) found.add(online.get(new java.util.Random().nextInt(online.size()))); }
                default -> {
                    for (class_3222 p : online) {
                        if (p.method_7334().getName().equalsIgnoreCase(text) || p.method_5667().toString().equals(text)) {
                            found.add(p);
                        }
                    }
                }
            }
            if (found.isEmpty()) throw CommandSyntaxException.error("No player was found");
            return found;
        }
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Only the @ and one letter after it are read, so bracketed selector options are not
        // parsed, and @e is not handled, unlike the game, which accepts both; @e here falls to the
        // name match and finds no player.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (reader.canRead()) reader.skip();
        } else {
            reader.readUnquotedString();
        }
        String text = reader.getString().substring(start, reader.getCursor());
        if (text.isEmpty()) throw CommandSyntaxException.error("Invalid name or UUID", reader);
        if (single && text.equals("@a")) {
            reader.setCursor(start);
            throw CommandSyntaxException.error("Only one player is allowed, but the provided selector allows more than one", reader);
        }
        return new Selector(text, single);
    }

    /** getPlayer */
    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Selector.class).resolve(context.getSource()).get(0);
    }

    /** getPlayers */
    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name)
            throws CommandSyntaxException {
        return context.getArgument(name, Selector.class).resolve(context.getSource());
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (!(context.getSource() instanceof class_2168 source)) return Suggestions.empty();
        List<String> names = new ArrayList<>(List.of("@s", "@p", "@a", "@r"));
        for (class_3222 p : source.method_9211().method_3760().method_14571()) names.add(p.method_7334().getName());
        return class_2172.method_9265(names, builder);
    }
}
