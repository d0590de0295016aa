// Stand-in for Minecraft's CommandManager (class_2170), for running the mods without the game.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.Collection;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The server's command dispatcher with the vanilla commands the mods take over, and the running of a command line with its errors. */
public class class_2170 {
    private static final Logger LOGGER = LoggerFactory.getLogger("CommandManager");
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    /** Stand-in: a dispatcher holding vanilla's /experience (add, set, query) and /xp, which redirects to it. */
    public class_2170() {
        LiteralArgumentBuilder<class_2168> experience = method_9247("experience");
        for (String action : new String[] {"add", "set"}) {
            var amount = method_9244("amount", action.equals("add") ? IntegerArgumentType.integer() : IntegerArgumentType.integer(0))
                    .executes(c -> experience(c, action, false));
            experience.then(method_9247(action).then(method_9244("targets", class_2186.method_9308()).then(amount
                    .then(method_9247("points").executes(c -> experience(c, action, false)))
                    .then(method_9247("levels").executes(c -> experience(c, action, true))))));
        }
        experience.then(method_9247("query").then(method_9244("targets", class_2186.method_9305())
                .then(method_9247("points").executes(c -> experience(c, "query", false)))
                .then(method_9247("levels").executes(c -> experience(c, "query", true)))));
        LiteralCommandNode<class_2168> node = dispatcher.register(experience.requires(s -> s.method_9259(2)));
        dispatcher.register(method_9247("xp").requires(s -> s.method_9259(2)).redirect(node));
    }

    /** Stand-in: runs /experience add, set or query, in points or levels, with vanilla's messages. */
    private static int experience(CommandContext<class_2168> c, String action, boolean levels) throws CommandSyntaxException {
        String unit = levels ? "levels" : "points";
        Collection<class_3222> targets = action.equals("query") ? List.of(class_2186.method_9315(c, "targets")) : class_2186.method_9312(c, "targets");
        if (action.equals("query")) {
            class_3222 p = targets.iterator().next();
            int value = levels ? p.field_7520 : class_3532.method_15375(p.field_7510 * p.nextLevelExperience());
            c.getSource().method_9226(() -> class_2561.method_43469("commands.experience.query." + unit, p.method_5476(), value), false);
            return value;
        }
        int amount = IntegerArgumentType.getInteger(c, "amount");
        for (class_3222 p : targets) {
            // Unlike vanilla, which sets the points on every target that can take them and fails
            // only when none could, this stub sends the error and stops at the first target whose
            // amount reaches its next level's cost, after changing any targets before it.
            if (!levels && action.equals("set") && amount >= p.nextLevelExperience()) {
                c.getSource().method_9213(class_2561.method_43471("commands.experience.set.points.invalid"));
                return 0;
            }
            if (action.equals("set")) {
                if (levels) p.method_14252(amount);
                else p.method_14228(amount);
            } else if (levels) {
                p.method_14252(Math.max(0, p.field_7520 + amount));
            } else {
                p.method_7255(amount);
            }
        }
        Object who = targets.size() == 1 ? targets.iterator().next().method_5476() : targets.size();
        c.getSource().method_9226(() -> class_2561.method_43469("commands.experience." + action + "." + unit + ".success."
                + (targets.size() == 1 ? "single" : "multiple"), amount, who), true);
        return targets.size();
    }

    /** RegistrationEnvironment: which servers a command is registered on. */
    public enum class_5364 {
        field_25419(true, true),  // ALL
        field_25420(false, true), // DEDICATED
        field_25421(true, false); // INTEGRATED

        public final boolean field_25422; // integrated
        public final boolean field_25423; // dedicated

        class_5364(boolean integrated, boolean dedicated) {
            this.field_25422 = integrated;
            this.field_25423 = dedicated;
        }
    }

    /** literal */
    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher */
    public CommandDispatcher<class_2168> method_9235() { return dispatcher; }

    /** executeWithPrefix: runs a line with or without its leading slash; errors go to the source */
    public void method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            // The error text here is brigadier's full message, with the position and input context
            // appended; vanilla sends the raw message and then shows the context as a separate
            // error line.
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            LOGGER.error("Command exception: /{}", line, e);
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
    }
}
