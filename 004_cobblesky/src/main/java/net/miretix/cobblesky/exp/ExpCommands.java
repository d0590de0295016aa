/*
 * Builds three command families on one dispatcher. /exp, and /xp when it can be taken over, report
 * a point total through ExpMath, with another player's report gated by SEES_OTHERS and vanilla's
 * /experience subcommands copied under an operator gate. /bxp and /bexp take points from the
 * caller with ExpMath.setTotal and hand them back as a BottledExp.bottle item. Every tree requires
 * the module to be enabled.
 */
package net.miretix.cobblesky.exp;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.config.Messages;
import net.miretix.cobblesky.permission.Permissions;

/**
 * /exp (and /xp where it can be taken over) reports experience totals; vanilla's
 * {@code /experience} subcommands are hung beneath it behind the operator gate.
 * /bxp and /bexp bottle the caller's experience.
 */
public final class ExpCommands {
    /**
     * Permission node checked for players who are not operators when they ask for another player's
     * report.
     */
    private static final String OTHERS_NODE = "cobblesky.exp.others";

    private static final Predicate<class_2168> ENABLED = src -> CobbleSky.isEnabled();
    private static final Predicate<class_2168> OP = src -> src.method_9259(2);
    /** OP, or a player granted the others permission node. */
    private static final Predicate<class_2168> SEES_OTHERS = src ->
            src.method_9259(2) || (src.method_44023() != null
                    && Permissions.granted(src.method_44023().method_5667(), OTHERS_NODE));

    private ExpCommands() {}

    public static void register(CommandDispatcher<class_2168> d, class_2170.class_5364 env) {
        // Vanilla's node is read before anything is registered, so its children can be copied into
        // each tree; it is null if absent.
        CommandNode<class_2168> vanilla = d.getRoot().getChild("experience");
        d.register(expTree("exp", vanilla));
        // /xp is only taken over in this environment, and only once vanilla's node is removed.
        if (env == class_2170.class_5364.field_25420 && removeRoot(d, "xp")) {
            d.register(expTree("xp", vanilla));
        }
        d.register(bottleTree("bxp"));
        d.register(bottleTree("bexp"));
    }

    // ---- /exp ----------------------------------------------------------------------------

    /**
     * The own-balance report, another player's report behind {@link #SEES_OTHERS}, and
     * copies of vanilla's {@code /experience} children behind the operator gate.
     */
    private static LiteralArgumentBuilder<class_2168> expTree(String name, CommandNode<class_2168> vanilla) {
        // ENABLED on the root hides the whole tree when the module is off, including the copied
        // vanilla subcommands.
        LiteralArgumentBuilder<class_2168> tree = LiteralArgumentBuilder.<class_2168>literal(name)
                .requires(ENABLED)
                .executes(ExpCommands::own)
                .then(class_2170.method_9244("player", class_2186.method_9305())
                        .requires(SEES_OTHERS)
                        .executes(ExpCommands::other));
        if (vanilla != null) {
            for (CommandNode<class_2168> child : vanilla.getChildren()) {
                ArgumentBuilder<class_2168, ?> copy = child.createBuilder();
                // Each copy gains the OP requirement in place of its own.
                copy.requires(OP);
                // The builder copies only the node itself, so the children are reattached as the
                // original nodes and keep their own requirements.
                for (CommandNode<class_2168> grandchild : child.getChildren()) copy.then(grandchild);
                tree.then(copy);
            }
        }
        return tree;
    }

    private static int own(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) {
            Messages.failure(ctx.getSource(), "players_only");
            return 0;
        }
        report(ctx.getSource(), player, "exp_self");
        return 1;
    }

    private static int other(CommandContext<class_2168> ctx) {
        class_3222 target;
        try {
            // Any failure in resolving the argument, such as a player who is not online, is
            // reported as a message instead of a thrown error.
            target = class_2186.method_9315(ctx, "player");
        } catch (Exception e) {
            Messages.failure(ctx.getSource(), "exp_not_online");
            return 0;
        }
        report(ctx.getSource(), target, "exp_other");
        return 1;
    }

    private static void report(class_2168 src, class_3222 player, String key) {
        long total = ExpMath.total(player);
        // The level is read directly, so into is the part of the total beyond that level's
        // threshold and span is the size of the level.
        int level = player.field_7520;
        Messages.success(src, key,
                "player", player.method_7334().getName(),
                "total", BottledExp.format(total),
                "level", level,
                "into", BottledExp.format(total - ExpMath.totalForLevel(level)),
                "span", BottledExp.format(ExpMath.span(level)),
                "next", level + 1);
    }

    // ---- /bxp, /bexp: bottling ------------------------------------------------------------

    private static LiteralArgumentBuilder<class_2168> bottleTree(String name) {
        // The amount is a single word so suffixed level forms (/bxp 10l) parse as one token;
        // the L / l / levels literals after the amount also select level mode.
        return LiteralArgumentBuilder.<class_2168>literal(name)
                .requires(ENABLED)
                .executes(ctx -> {
                    Messages.failure(ctx.getSource(), "bxp_usage");
                    return 0;
                })
                .then(class_2170.method_9244("amount", StringArgumentType.word())
                        .suggests((ctx, b) -> class_2172.method_9265(
                                List.of("all", "100", "10L", "30L"), b))
                        .executes(ctx -> bottle(ctx, false))
                        .then(class_2170.method_9247("L").executes(ctx -> bottle(ctx, true)))
                        .then(class_2170.method_9247("l").executes(ctx -> bottle(ctx, true)))
                        .then(class_2170.method_9247("levels").executes(ctx -> bottle(ctx, true))));
    }

    private static int bottle(CommandContext<class_2168> ctx, boolean levelsSuffix) {
        class_2168 src = ctx.getSource();
        class_3222 player = src.method_44023();
        if (player == null) {
            Messages.failure(src, "players_only");
            return 0;
        }
        String raw = StringArgumentType.getString(ctx, "amount").toLowerCase(Locale.ROOT);

        // Plain numbers are POINTS; "all" is everything; an l suffix or a trailing
        // L / l / levels literal means LEVELS.
        boolean all = raw.equals("all");
        boolean levels = levelsSuffix;
        // Once all is set, the suffix is ignored, so "all L" still takes everything.
        if (!all && raw.endsWith("l")) {
            levels = true;
            raw = raw.substring(0, raw.length() - 1);
        }
        long amount = 0;
        if (!all) {
            try {
                amount = Long.parseLong(raw);
            } catch (NumberFormatException e) {
                amount = -1;
            }
            if (amount <= 0) {
                Messages.failure(src, "bxp_usage");
                return 0;
            }
        }

        long have = ExpMath.total(player);
        if (have <= 0) {
            Messages.failure(src, "bxp_none");
            return 0;
        }
        long take;
        if (all) {
            take = have;
        } else if (levels) {
            // Amounts above 10,000 skip the formula and use Long.MAX_VALUE, which is always more
            // than have, so the request fails with "too much". Below that, levels mean the
            // cumulative total for that level: 10L needs totalForLevel(10) = 160 points, whatever
            // the player's current level.
            long need = amount > 10_000 ? Long.MAX_VALUE : ExpMath.totalForLevel((int) amount);
            if (need > have) {
                Messages.failure(src, "bxp_not_enough_levels",
                        "levels", amount,
                        "need", need == Long.MAX_VALUE ? "too much" : BottledExp.format(need),
                        "have", BottledExp.format(have));
                return 0;
            }
            take = need;
        } else {
            if (amount > have) {
                Messages.failure(src, "bxp_not_enough", "have", BottledExp.format(have));
                return 0;
            }
            take = amount;
        }
        if (take <= 0) {
            Messages.failure(src, "bxp_none");
            return 0;
        }
        // The bottle stores an int, so the amount taken is capped; anything above the cap stays
        // with the player, because the new total is have minus take.
        take = Math.min(take, Integer.MAX_VALUE);

        // The total is lowered before the bottle is built; if the inventory is full, the bottle is
        // dropped below and the player is told.
        ExpMath.setTotal(player, have - take);
        class_1799 bottle = BottledExp.bottle((int) take);
        if (!player.method_31548().method_7394(bottle)) {
            player.method_7328(bottle, false);
            Messages.send(player, "bxp_dropped");
        }
        player.method_51469().method_43128(null, player.method_23317(), player.method_23318(),
                player.method_23321(), class_3417.field_14779, class_3419.field_15248, 1.0F, 1.0F);
        Messages.success(src, "bxp_bottled", "amount", BottledExp.format(take), "level", player.field_7520);
        return 1;
    }

    /** Removes a root command by reflection; false if that failed. */
    private static boolean removeRoot(CommandDispatcher<class_2168> d, String name) {
        try {
            // The root node keeps each child in three private maps, so the name is removed from
            // all of them for lookups to agree. A missing field or blocked access is caught below.
            for (String field : new String[] {"children", "literals", "arguments"}) {
                Field f = CommandNode.class.getDeclaredField(field);
                f.setAccessible(true);
                ((Map<?, ?>) f.get(d.getRoot())).remove(name);
            }
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            CobbleSky.LOGGER.warn("[CobbleSky] could not replace /{} - leaving vanilla's", name, e);
            return false;
        }
    }
}
