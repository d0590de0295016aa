// Stand-in for Minecraft's GameProfileArgumentType (class_2191), for running the mods without the game.
package net.minecraft;

import com.mojang.authlib.GameProfile;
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

/** Accounts by name or selector: online players, else the accounts the server has seen. */
public class class_2191 implements ArgumentType<class_2186.Selector> {
    private class_2191() {
    }

    /** gameProfile */
    public static class_2191 method_9329() { return new class_2191(); }

    @Override
    public class_2186.Selector parse(StringReader reader) throws CommandSyntaxException {
        return class_2186.method_9308().parse(reader);
    }

    /** getProfileArgument */
    public static Collection<GameProfile> method_9330(CommandContext<class_2168> context, String name)
            throws CommandSyntaxException {
        class_2186.Selector selector = context.getArgument(name, class_2186.Selector.class);
        List<GameProfile> profiles = new ArrayList<>();
        try {
            for (class_3222 p : selector.resolve(context.getSource())) profiles.add(p.method_7334());
        } catch (CommandSyntaxException e) {
            // A selector that matches no one is looked up here by its text as an account name, so
            // it fails with "That player does not exist" rather than the game's "No player was
            // found".
            profiles.add(context.getSource().method_9211().method_3793().method_14515(selector.text())
                    .orElseThrow(() -> CommandSyntaxException.error("That player does not exist")));
        }
        return profiles;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return class_2186.method_9308().listSuggestions(context, builder);
    }
}
