// Stand-in for Minecraft's RegistryEntryReferenceArgumentType (class_7733), for running the mods without the game.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** A command argument naming an entry of a registry by its id, such as an enchantment. */
public final class class_7733<T> implements ArgumentType<class_6880.class_6883<T>> {
    private final class_5321<? extends class_2378<T>> registryKey;

    private class_7733(class_5321<? extends class_2378<T>> registryKey) { this.registryKey = registryKey; }

    /** registryEntry */
    public static <T> class_7733<T> method_45603(class_7157 registryAccess, class_5321<? extends class_2378<T>> registryKey) {
        // The registry access is ignored here; parsing and suggestions look the key up in
        // class_7923, unlike the game, which resolves the registry through that access.
        return new class_7733<>(registryKey);
    }

    /** getEnchantment */
    @SuppressWarnings("unchecked")
    public static class_6880.class_6883<class_1887> method_45612(CommandContext<class_2168> context, String name) {
        // Unlike the game, this stub does not check that the entry belongs to the enchantment
        // registry.
        return context.getArgument(name, class_6880.class_6883.class);
    }

    @Override
    public class_6880.class_6883<T> parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        class_2960 id = class_2960.method_12829(text);
        class_2378<T> registry = class_7923.byKey(registryKey);
        if (id != null && registry != null) {
            var entry = registry.method_40264(class_5321.method_29179(registryKey, id));
            if (entry.isPresent()) return entry.get();
        }
        reader.setCursor(start);
        throw CommandSyntaxException.error("Can't find element '" + text + "' of type '" + registryKey.method_29177() + "'", reader);
    }

    /** listSuggestions: the ids in the registry */
    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        class_2378<T> registry = class_7923.byKey(registryKey);
        List<String> ids = new ArrayList<>();
        if (registry != null) for (T value : registry) ids.add(registry.method_10221(value).toString());
        return class_2172.method_9265(ids, builder);
    }
}
