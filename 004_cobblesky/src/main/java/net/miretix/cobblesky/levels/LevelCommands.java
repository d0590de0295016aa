/*
 * Registers the public level and levels commands and formats a player's standing from the XP saved
 * in LevelState. The bare command reports on the sender, and the player argument reports on one
 * resolved profile; both end in report. report derives the level, progress and span through Levels
 * and picks a message key. single and report are package-level so that LevelAdminCommands can
 * share them.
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
 * {@code /level} and {@code /levels} (alias): the public command trees.
 *
 * <p>The bare command describes you; with a player argument it describes them. Viewing another
 * player's level needs no particular permission; altering one is left to
 * {@link LevelAdminCommands}.
 */
public final class LevelCommands {
    private LevelCommands() {}

    public static void register(CommandDispatcher<class_2168> d) {
        d.register(tree("level"));
        d.register(tree("levels"));
    }

    private static LiteralArgumentBuilder<class_2168> tree(String name) {
        // Both trees are gated on the mod and the levels module; the player branch has no
        // permission requirement.
        return class_2170.method_9247(name)
            .requires(src -> CobbleSky.isEnabled() && CobbleSkyConfig.levelsEnabled)
            .executes(LevelCommands::own)
            .then(class_2170.method_9244("player", class_2191.method_9329())
                .executes(LevelCommands::other));
    }

    /** {@code /level}: your own standing. Players only. */
    private static int own(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player;
        try {
            // When this lookup throws, as for a sender with no player, the sender gets
            // players_only instead of a report.
            player = src.method_9207();
        } catch (Exception e) {
            Messages.failure(src, "players_only");
            return 0;
        }
        report(src, player.method_5667(), null);
        return 1;
    }

    /** {@code /level <player>}: anyone's standing. */
    private static int other(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        GameProfile target = single(ctx);
        if (target == null) return 0;
        report(src, target.getId(), target.getName());
        return 1;
    }

    /** Print the standing for {@code id}. {@code name} null means "you". */
    static void report(class_2168 src, UUID id, String name) {
        int xp = LevelState.get(src.method_9211()).xpOf(id);
        int level = Levels.levelForXp(xp);
        // A span of 0 selects the capped message in place of the normal header.
        int span = Levels.spanOfLevel(xp);
        String key = span == 0 ? "level_capped" : "level_header";
        // Four keys are possible: level_header or level_capped, each with _other added when a name
        // is given.
        if (name != null) key += "_other";
        // For a report about the sender, player is passed as an empty string. next is limited to
        // levelCap, while nextcolour is computed from level + 1.
        class_2561 out = Messages.get(key,
            "player", name == null ? "" : name,
            "level", level,
            "colour", Levels.colourOf(level),
            "into", Levels.progressInLevel(xp),
            "span", span,
            "next", Math.min(level + 1, CobbleSkyConfig.levelCap),
            "nextcolour", Levels.colourOf(level + 1),
            "cap", CobbleSkyConfig.levelCap);
        src.method_9226(() -> out, false);
    }

    /** The single profile a target argument resolved to, or null after reporting why it didn't.
     *  Shared with {@link LevelAdminCommands}. */
    static GameProfile single(CommandContext<class_2168> ctx) {
        try {
            Collection<GameProfile> found = class_2191.method_9330(ctx, "player");
            // Selectors matching several players or none fail here with name_one_player. Any
            // exception from resolving the argument is reported as no_such_player instead.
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
