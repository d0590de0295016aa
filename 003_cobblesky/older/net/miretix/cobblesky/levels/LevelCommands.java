/*
 * Player-facing level display under two roots. Without an argument it reports the caller's own XP
 * and level, and with a player argument it reports exactly one resolved profile. report is also
 * used by the admin check subcommand, and single is the shared resolver for every player argument.
 */
package net.miretix.cobblesky.levels;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2191;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.config.CobbleSkyConfig;
import net.miretix.cobblesky.config.Messages;

/**
 * /level (alias: /levels) — shows your own level and XP, or another player's.
 */
public final class LevelCommands {

    private LevelCommands() {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(tree("level"));
        dispatcher.register(tree("levels"));
    }

    private static LiteralArgumentBuilder<class_2168> tree(String name) {
        return class_2170.method_9247(name)
                .requires(src -> CobbleSky.isEnabled() && CobbleSkyConfig.levelsEnabled)
                .executes(LevelCommands::own)
                .then(class_2170.method_9244("player", class_2191.method_9329())
                        .executes(LevelCommands::other));
    }

    private static int own(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player;
        // Fetching the source's player throws for non-player sources; any exception here is
        // answered with players_only and a 0 result.
        try {
            player = src.method_9207();
        } catch (Exception e) {
            Messages.failure(src, "players_only");
            return 0;
        }
        // A null name selects the self-view message keys.
        report(src, player.method_5667(), null);
        return 1;
    }

    private static int other(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        GameProfile target = single(ctx);
        if (target == null) {
            return 0;
        }
        report(src, target.getId(), target.getName());
        return 1;
    }

    static void report(class_2168 src, UUID id, String otherName) {
        int xp = LevelState.get(src.method_9211()).xpOf(id);
        int level = Levels.levelForXp(xp);
        int span = Levels.spanOfLevel(xp);
        // Four keys are possible: level_header, or level_capped when the level has no span (at the
        // cap), each with _other appended when reporting on someone else.
        String key = span == 0 ? "level_capped" : "level_header";
        if (otherName != null) {
            key = key + "_other";
        }
        // next is clamped to the cap, so with cap 100 a level-99 player sees 100. into is the XP
        // past the current level's floor, and span is the XP between this level and the next.
        class_2561 out = Messages.get(key,
                "player", otherName == null ? "" : otherName,
                "level", level,
                "colour", Levels.colourOf(level),
                "into", Levels.progressInLevel(xp),
                "span", span,
                "next", Math.min(level + 1, CobbleSkyConfig.levelCap),
                "nextcolour", Levels.colourOf(level + 1),
                "cap", CobbleSkyConfig.levelCap);
        // The text is built once, and the supplier just returns it.
        src.method_9226(() -> out, false);
    }

    /** Exactly one profile from the "player" argument, or null after telling the source why. */
    static GameProfile single(CommandContext<class_2168> ctx) {
        try {
            Collection<GameProfile> found = class_2191.method_9330(ctx, "player");
            // A selector matching zero or several profiles fails here with name_one_player, while
            // an exception from resolving the argument gives no_such_player. Callers return 0 on
            // null because the failure has already been sent.
            if (found.size() != 1) {
                Messages.failure(ctx.getSource(), "name_one_player");
                return null;
            }
            return found.iterator().next();
        } catch (Exception e) {
            Messages.failure(ctx.getSource(), "no_such_player");
            return null;
        }
    }
}
