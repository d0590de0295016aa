/*
 * Registers /csbook and gives out books. Each of the three executable ends calls give, which
 * defaults to the caller and a count of 1 when players or count are left out. give reads the
 * enchantment and level from the context, builds one book per target through book, and reports
 * back. book is public and can be used without the command.
 */
package net.miretix.cobblesky.exp;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_7157;
import net.minecraft.class_7733;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;
import net.miretix.cobblesky.CobbleSky;

/**
 * Admin command: {@code /csbook <enchantment> <level> [players] [count]} hands out
 * enchanted books storing the given enchantment at any level from 1 to 255.
 */
public final class EnchantBookCommand {
    private EnchantBookCommand() {}

    public static void register(CommandDispatcher<class_2168> d, class_7157 ctx) {
        // The command needs both permission level 2 and the module to be enabled; disabling the
        // module hides it even from operators.
        d.register(LiteralArgumentBuilder.<class_2168>literal("csbook")
                .requires(src -> CobbleSky.isEnabled() && src.method_9259(2))
                .then(class_2170.method_9244("enchantment",
                        class_7733.method_45603(ctx, class_7924.field_41265))
                        .then(class_2170.method_9244("level", IntegerArgumentType.integer(1, 255))
                                .executes(c -> give(c, List.of(c.getSource().method_9207()), 1))
                                .then(class_2170.method_9244("players", class_2186.method_9308())
                                        .executes(c -> give(c, class_2186.method_9312(c, "players"), 1))
                                        .then(class_2170.method_9244("count", IntegerArgumentType.integer(1, 64))
                                                .executes(c -> give(c,
                                                        class_2186.method_9312(c, "players"),
                                                        IntegerArgumentType.getInteger(c, "count"))))))));
    }

    private static int give(CommandContext<class_2168> c, Collection<class_3222> players, int count)
            throws CommandSyntaxException {
        // The enchantment and level are read here instead of being passed in, so all three call
        // paths share one lookup.
        class_6880.class_6883<class_1887> enchantment = class_7733.method_45612(c, "enchantment");
        int level = IntegerArgumentType.getInteger(c, "level");
        for (class_3222 player : players) {
            // Each player gets a separate stack, since the stack is sized to count and handed to
            // that player's inventory.
            class_1799 book = book(enchantment, level);
            book.method_7939(count);
            // If the inventory cannot take the book, it is dropped for the player.
            if (!player.method_31548().method_7394(book)) {
                player.method_7328(book, false);
            }
        }
        class_2561 name = class_1887.method_8179(enchantment, level);
        // The feedback counts every targeted player, whether the book went into the inventory or
        // was dropped.
        c.getSource().method_9226(() -> class_2561.method_43470("Gave " + count + "x ").method_10852(name)
                .method_27693(" book to " + players.size() + " player(s)."), true);
        // The command result is the number of targeted players.
        return players.size();
    }

    /** One enchanted book storing {@code enchantment} at {@code level}. */
    public static class_1799 book(class_6880<class_1887> enchantment, int level) {
        class_1799 book = new class_1799(class_1802.field_8598);
        // The builder starts from the empty stored-enchantment component, so the book holds
        // exactly one enchantment.
        class_9304.class_9305 stored = new class_9304.class_9305(class_9304.field_49385);
        stored.method_57547(enchantment, level);
        book.method_57379(class_9334.field_49643, stored.method_57549());
        return book;
    }
}
