// Stand-in for Brigadier's CommandDispatcher: a small working replacement of Mojang's command library.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Holds the command tree, parses a line against it and runs the command it reaches. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    /** Where a parse of the line ended: the last node read and the arguments, or why it failed. */
    private static final class Parse<S> {
        CommandNode<S> node;
        Map<String, Object> arguments;
        CommandSyntaxException error;
    }

    /** Parses the line, then runs the command of the node it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parse<S> parse = parseNodes(root, reader, source, new LinkedHashMap<>());
        if (parse.error != null) throw parse.error;
        if (parse.node.getCommand() == null) {
            reader.setCursor(input.length());
            throw CommandSyntaxException.error("Unknown command", reader);
        }
        return parse.node.getCommand().run(new CommandContext<>(source, input, parse.arguments));
    }

    /**
     * Brigadier gathers every child that parses and ranks the results, but this stub returns the
     * first child that reads to the end of the line or leads to a full parse; when all fail, it
     * keeps the failed parse whose error lies furthest along.
     */
    private Parse<S> parseNodes(CommandNode<S> node, StringReader original, S source, Map<String, Object> arguments) {
        List<CommandSyntaxException> errors = new ArrayList<>();
        Parse<S> deepest = null;
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(original.getString());
            reader.setCursor(original.getCursor());
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.error(
                            "Expected whitespace to end one argument, but found trailing data", reader);
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            if (!reader.canRead()) {
                Parse<S> done = new Parse<>();
                done.node = child;
                done.arguments = childArguments;
                return done;
            }
            reader.skip();
            CommandNode<S> next = child.getRedirect() != null ? child.getRedirect() : child;
            Parse<S> rest = parseNodes(next, reader, source, childArguments);
            if (rest.error == null) return rest;
            if (deepest == null || rest.error.getCursor() > deepest.error.getCursor()) deepest = rest;
        }
        if (deepest != null) return deepest;
        Parse<S> failed = new Parse<>();
        if (errors.size() == 1) failed.error = errors.get(0);
        else failed.error = CommandSyntaxException.error(
                errors.isEmpty() ? "Unknown command" : "Incorrect argument for command", original);
        return failed;
    }

    /** The completions for the last word of a partial line, as a client's tab key would ask. */
    public List<Suggestion> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        int start = input.lastIndexOf(' ') + 1;
        CommandNode<S> parent = root;
        Map<String, Object> arguments = new LinkedHashMap<>();
        if (start > 0) {
            Parse<S> parse = parseNodes(root, new StringReader(input.substring(0, start - 1)), source, arguments);
            if (parse.error != null) return List.of();
            parent = parse.node.getRedirect() != null ? parse.node.getRedirect() : parse.node;
            arguments = parse.arguments;
        }
        CommandContext<S> context = new CommandContext<>(source, input, arguments);
        List<Suggestion> result = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(source)) continue;
            result.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
        }
        return result;
    }
}
